/*
 * Routes a tap to one of three actions chosen by the mode fixed at construction. Mode 0 opens the
 * delete screen and mode 1 opens the quantity update screen, each built from the fragment's
 * current delivery list. Any other mode toggles maximum screen brightness.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import android.view.View;

public final class DeliveryListClickListener implements View.OnClickListener {
    public final int mode;
    public final DeliveryListFragment fragment;

    public DeliveryListClickListener(DeliveryListFragment deliveryListFragment, int i) {
        this.mode = i;
        this.fragment = deliveryListFragment;
    }

    @Override
    public final void onClick(View view) {
        // Mode is final, so a given listener always does the same action. Any value other than 0
        // or 1 falls through to the brightness toggle.
        switch (this.mode) {
            case 0:
                DeliveryListFragment deliveryListFragment = this.fragment;
                deliveryListFragment.pushFragment(DeliveryListDeleteFragment.newInstance(DeliveryListFragment.getDeliveryList(deliveryListFragment)));
                return;
            case 1:
                DeliveryListFragment deliveryListFragment2 = this.fragment;
                deliveryListFragment2.pushFragment(DeliveryListUpdateCountFragment.newInstance(DeliveryListFragment.getDeliveryList(deliveryListFragment2)));
                return;
            default:
                this.fragment.toggleScreenMaxBrightness();
                return;
        }
    }
}
