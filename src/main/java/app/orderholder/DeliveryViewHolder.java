package app.orderholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * One delivery row (my_order_list_item, and the delivery rows of the My Shop list); the adapters
 * assign the views.
 */
public final class DeliveryViewHolder extends BaseViewHolder {
    public ImageView image;
    public View progress;
    public TextView title;
    public TextView subtitle;
    public TextView detailOne;
    public TextView detailTwo;
    public TextView quantity;
    public View decreaseButton;
    public View increaseButton;
    public CheckBox checkBox;
    public TextView productNameText;
    public TextView statusText;
    public TextView deliveryCodeText;
    public TextView slipNoText;
    public TextView dateText;
    public View container;

    public DeliveryViewHolder(View view) {
        super(view);
    }
}
