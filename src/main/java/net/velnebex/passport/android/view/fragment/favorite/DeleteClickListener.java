package net.velnebex.passport.android.view.fragment.favorite;

import android.view.View;

import java.util.ListIterator;

import app.delivery.DeliverySelection;
import app.holder.DeliveryViewHolder;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.FavoriteDeleteConfirmDialogFragment;
import net.velnebex.passport.android.model.Delivery;

/**
 * One listener with two behaviours, chosen by mode: 0 asks for delete confirmation, and any other
 * value selects every delivery.
 */
public final class DeleteClickListener implements View.OnClickListener {
    public final DeliveryListDeleteFragment fragment;
    public final int mode;

    /**
     * This constructor always gives mode 1, the select-all branch.
     */
    public DeleteClickListener(DeliveryListDeleteFragment deliveryListDeleteFragment, DeliverySelection deliverySelection) {
        this.mode = 1;
        this.fragment = deliveryListDeleteFragment;
    }

    public DeleteClickListener(DeliveryListDeleteFragment deliveryListDeleteFragment) {
        this.mode = 0;
        this.fragment = deliveryListDeleteFragment;
    }

    @Override
    public final void onClick(View view) {
        DeliveryListDeleteFragment deliveryListDeleteFragment;
        switch (this.mode) {
            case 0:
                deliveryListDeleteFragment = this.fragment;
                // Only shows the confirmation dialog; no deletion happens in this branch.
                FavoriteDeleteConfirmDialogFragment.newInstance(deliveryListDeleteFragment, 1, deliveryListDeleteFragment.getString(R.string.delete_favo), deliveryListDeleteFragment.getString(R.string.delete_favo_alert)).show(deliveryListDeleteFragment.getFragmentManager(), "FavoriteDeleteConfirmDialogFragment");
                return;
            // Reached for every mode other than 0.
            default:
                // Select every delivery in the list
                deliveryListDeleteFragment = this.fragment;
                // Checks the row checkboxes first, then the model list, so the visible rows and
                // DeliverySelection.deliveries agree.
                int itemCount = DeliveryListDeleteFragment.getRecyclerView(deliveryListDeleteFragment).getAdapter().a();
                int i = 0;
                while (i < itemCount) {
                    ((DeliveryViewHolder) DeliveryListDeleteFragment.getRecyclerView(deliveryListDeleteFragment).E(i, false)).checkBox.setChecked(true);
                    i++;
                }
                for (ListIterator obj = DeliverySelection.deliveries.listIterator(); obj.hasNext(); ) {
                    Delivery next = (Delivery) obj.next();
                    next.setChecked(true);
                    // Writes the same, now checked, object back into its slot.
                    obj.set(next);
                }
                // The summary flags are updated only after every item has been checked.
                DeliveryListDeleteFragment.setNoneChecked(deliveryListDeleteFragment, false);
                DeliveryListDeleteFragment.setAllChecked(deliveryListDeleteFragment, true);
                return;
        }
    }
}
