/*
 * Handles the two buttons of the SMS verification screen: variant 0 verifies the entered code, and
 * any other value requests a new SMS. Both paths hide the soft keyboard before calling into the
 * fragment.
 */
package sms.handlers;

import android.view.View;

import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegisterVerificationFragment;

public final class SmsAuthRegisterVerificationClickListener implements View.OnClickListener {
    // Selects which button of the verification screen this listener serves
    public final int variant;
    public final SmsAuthenticationRegisterVerificationFragment fragment;

    public SmsAuthRegisterVerificationClickListener(SmsAuthenticationRegisterVerificationFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                SmsAuthenticationRegisterVerificationFragment.hideKeyboard(this.fragment);
                SmsAuthenticationRegisterVerificationFragment.onVerifyClick(this.fragment);
                return;
            // Every value other than 0 lands here, so an unexpected variant acts as resend.
            default:
                SmsAuthenticationRegisterVerificationFragment.hideKeyboard(this.fragment);
                SmsAuthenticationRegisterVerificationFragment.onResendClick(this.fragment);
                return;
        }
    }
}
