package app.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import recycler.BaseViewHolder;

/* Row of the delivery delete list: a check box and the row's two texts. */
public class DeliveryViewHolder extends BaseViewHolder {
    public CheckBox checkBox;
    public TextView title;
    public TextView subtitle;

    public DeliveryViewHolder(View itemView) {
        super(itemView);
    }
}
