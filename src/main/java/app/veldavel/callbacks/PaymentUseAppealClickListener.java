/*
 * Click listener for the payment-use appeal screen: type 0 goes to the net store login, while any
 * other type fetches nearby stores when a location is known and otherwise moves straight on to the
 * top.
 */
package app.veldavel.callbacks;

import android.view.View;

import net.velnebex.passport.android.view.fragment.veldaVel.PaymentUseAppealFragment;

public final class PaymentUseAppealClickListener
        implements View.OnClickListener {
    public final int type;
    public final PaymentUseAppealFragment fragment;

    public PaymentUseAppealClickListener(PaymentUseAppealFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            default: {
                PaymentUseAppealFragment fragment = this.fragment;
                // With no location from getLocation2, the store lookup is skipped rather than run
                // without a position.
                if (PaymentUseAppealFragment.getLocation2(fragment) != null) {
                    PaymentUseAppealFragment.invokeGetNearbyStores(fragment, PaymentUseAppealFragment.getLocation2(fragment));
                    return;
                }
                PaymentUseAppealFragment.invokeNextTop(fragment);
                return;
            }
            case 0: 
        }
        PaymentUseAppealFragment.invokeNextNetStoreLogin(this.fragment);
    }
}
