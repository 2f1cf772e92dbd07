/*
 * Handles clicks on the delete-list screen in one of two modes fixed at construction. Mode 0 asks
 * for confirmation through a FavoriteDeleteConfirmDialogFragment. Any other mode marks every entry
 * of the shared static DeliveryAdapter.items list as selected, redraws the list and restyles the
 * fragment's buttons through its static helpers.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import android.view.View;

import java.util.ListIterator;

import adapter.DeliveryAdapter;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.FavoriteDeleteConfirmDialogFragment;
import net.velnebex.passport.android.model.Delivery;

public final class DeleteClickListener implements View.OnClickListener {
    public final DeliveryListDeleteFragment fragment;
    /**
     * Set by the constructor that runs: 1 from the two-argument form, 0 from the one-argument
     * form. onClick treats every value other than 0 as the select-all action.
     */
    public final int mode;

    public DeleteClickListener(DeliveryListDeleteFragment deliveryListDeleteFragment, DeliveryAdapter deliverySelection) {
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
                // The dialog is built with the fragment itself. The string tag registers the
                // dialog under that name in the fragment manager so it can be looked up later.
                FavoriteDeleteConfirmDialogFragment.newInstance(deliveryListDeleteFragment, 1, deliveryListDeleteFragment.getString(R.string.delete_favo), deliveryListDeleteFragment.getString(R.string.delete_favo_alert)).show(deliveryListDeleteFragment.getFragmentManager(), "FavoriteDeleteConfirmDialogFragment");
                return;
            default:
                // Select every delivery in the list
                deliveryListDeleteFragment = this.fragment;
                // Selects every entry of the model list, then redraws the rows from it, so the
                // visible rows and DeliveryAdapter.items agree (rows off screen have no holder).
                for (ListIterator obj = DeliveryAdapter.items.listIterator(); obj.hasNext(); ) {
                    Delivery next = (Delivery) obj.next();
                    next.setSelected(true);
                    obj.set(next);
                }
                DeliveryListDeleteFragment.getDeliveryListRecycler(deliveryListDeleteFragment).getAdapter().notifyDataSetChanged();
                // After select-all, the delete button style is applied with true and the
                // all-select item style with false, so the buttons match the fully selected list.
                DeliveryListDeleteFragment.applyDeleteButtonStyle(deliveryListDeleteFragment, true);
                DeliveryListDeleteFragment.applyItemAllSelectStyle(deliveryListDeleteFragment, false);
                return;
        }
    }
}
