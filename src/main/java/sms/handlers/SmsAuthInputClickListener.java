package sms.handlers;

import android.view.View;

import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationInputFragment;

/**
 * One listener class serves several buttons of the input screen. The variant passed at
 * construction picks the action: 0 resend, 1 reset, and any other value verifies the code.
 */
public final class SmsAuthInputClickListener implements View.OnClickListener {
    // Selects which button of the input screen this listener serves
    public final int variant;
    public final SmsAuthenticationInputFragment fragment;

    public SmsAuthInputClickListener(SmsAuthenticationInputFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                // Submit and reset hide the keyboard before acting; resend leaves it as it is.
                SmsAuthenticationInputFragment.callShowResendDialog(this.fragment);
                return;
            case 1:
                SmsAuthenticationInputFragment.hideKeyboard(this.fragment);
                SmsAuthenticationInputFragment.callShowResetDialog(this.fragment);
                return;
            default:
                SmsAuthenticationInputFragment.hideKeyboard(this.fragment);
                SmsAuthenticationInputFragment.callVerifySMSAuthCode(this.fragment);
                return;
        }
    }
}
