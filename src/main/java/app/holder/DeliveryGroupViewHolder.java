package app.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseViewHolder;

/**
 * One status group of the order list (my_order_list_item_card): the header button, the detail
 * container, the child list and the spoken status label.
 */
public final class DeliveryGroupViewHolder extends BaseViewHolder {
    public TextView button;
    public View container;
    public RecyclerView recyclerViewChild;
    public String label;

    public DeliveryGroupViewHolder(View view) {
        super(view);
    }
}
