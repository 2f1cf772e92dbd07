/*
 * Forwards the confirm screen's button clicks to its fragment. The forward path builds the
 * verification fragment from this fragment's re-registration flag and phone number, so those
 * values reach the next screen through newInstance.
 */
package sms.handlers;

import android.view.View;

import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegisterVerificationFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegistrationConfirmFragment;

/**
 * Variant 0 opens the verification screen. Any other value goes back one page.
 */
public final class SmsAuthRegistrationConfirmClickListener implements View.OnClickListener {
    // Selects which button of the confirm screen this listener serves
    public final int variant;
    public final SmsAuthenticationRegistrationConfirmFragment fragment;

    public SmsAuthRegistrationConfirmClickListener(SmsAuthenticationRegistrationConfirmFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                this.fragment.pushFragment(SmsAuthenticationRegisterVerificationFragment.newInstance(SmsAuthenticationRegistrationConfirmFragment.isReRegistration(this.fragment), SmsAuthenticationRegistrationConfirmFragment.getTelNo(this.fragment)));
                return;
            default:
                // Nothing new is pushed; popping the back stack returns to the screen shown before
                // this one.
                this.fragment.getFragmentManager().popBackStack();
                return;
        }
    }
}
