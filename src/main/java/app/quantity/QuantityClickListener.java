/*
 * Changes a delivery's quantity in place from a row's -/+ button and keeps the row, its buttons
 * and the save button in step with the new value.
 */
package app.quantity;

import android.view.View;

import app.gift.adapter.OrderListAdapter;
import app.orderholder.DeliveryViewHolder;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Delivery;

import format.DateFormatter;

/**
 * The -/+ buttons of one delivery row: kind 0 lowers, kind 1 raises the quantity of
 * OrderListAdapter.deliveries[position] within QuantityLimit, shows it, and lets the adapter's
 * listener update the save button.
 */
public final class QuantityClickListener implements View.OnClickListener {
    public final OrderListAdapter adapter;
    public final DeliveryViewHolder holder;
    public final int position;
    public final int kind;

    public QuantityClickListener(OrderListAdapter adapter, DeliveryViewHolder holder, int position, int kind) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed when the listener is built, so it must still point at the same
        // delivery in the static list when the button is tapped.
        Delivery delivery = OrderListAdapter.deliveries.get(this.position);
        int quantity = delivery.getQuantity();
        switch (this.kind) {
            case 0:
                // At a limit the value stays put: with kind 0, 1 stays 1, and with kind 1, 99
                // stays 99. Any kind other than 0 raises the quantity.
                if (quantity > QuantityLimit.MIN.getQuantity()) {
                    quantity--;
                }
                break;
            default:
                if (quantity < QuantityLimit.MAX.getQuantity()) {
                    quantity++;
                }
                break;
        }
        // The quantity is written back even when it did not change, so the text below always
        // matches the stored value.
        delivery.setQuantity(quantity);
        // The visible text and the spoken description use the same count, formatted in
        // DateFormatter's locale.
        this.holder.quantity.setText(String.format(DateFormatter.getLocale(), this.adapter.context.getString(R.string.list_quantity), quantity));
        this.holder.quantity.setContentDescription(String.format(DateFormatter.getLocale(), this.adapter.context.getString(R.string.noti_quantity), quantity));
        OrderListAdapter.updateQuantityButtons(this.adapter, this.holder, quantity);
        // The save button is refreshed only when the adapter has a listener set.
        if (this.adapter.listener != null) {
            this.adapter.listener.updateSaveButtonState();
        }
    }
}
