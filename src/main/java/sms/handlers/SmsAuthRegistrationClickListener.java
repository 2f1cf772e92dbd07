/*
 * Handles clicks on the registration screen, where the user chooses the registered phone number or
 * a new one, then proceeds. Variant 0 serves both choice buttons and tells them apart by view id,
 * keeping them exclusive by hand. One id unchecks the registered-number button and enables the
 * phone input; the other unchecks the new-number button and disables it. Any other variant passes
 * the current choice to proceed.
 */
package sms.handlers;

import android.view.View;

import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegistrationFragment;

public final class SmsAuthRegistrationClickListener implements View.OnClickListener {
    // Selects which control of the registration screen this listener serves
    public final int variant;
    public final SmsAuthenticationRegistrationFragment fragment;

    public SmsAuthRegistrationClickListener(SmsAuthenticationRegistrationFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                // Clicks from views with any other id are ignored.
                int id = view.getId();
                if (id == 2131297318) {
                    SmsAuthenticationRegistrationFragment.getRegisteredNumberButton(this.fragment).setChecked(false);
                    SmsAuthenticationRegistrationFragment.getTelNoInput(this.fragment).setEnabled(true);
                    // The keyboard is opened on the phone input only on the path that makes it
                    // editable.
                    SmsAuthenticationRegistrationFragment.showKeyboard(this.fragment, SmsAuthenticationRegistrationFragment.getTelNoInput(this.fragment));
                    SmsAuthenticationRegistrationFragment.updateNextButton(this.fragment);
                    return;
                } else if (id != 2131297370) {
                    return;
                } else {
                    SmsAuthenticationRegistrationFragment.getNewNumberButton(this.fragment).setChecked(false);
                    SmsAuthenticationRegistrationFragment.getTelNoInput(this.fragment).setEnabled(false);
                    SmsAuthenticationRegistrationFragment.updateNextButton(this.fragment);
                    return;
                }
            default:
                // proceed gets true only when the registered-number button is checked, false
                // otherwise, including when neither choice is checked.
                if (SmsAuthenticationRegistrationFragment.getRegisteredNumberButton(this.fragment).isChecked()) {
                    SmsAuthenticationRegistrationFragment.proceed(this.fragment, true);
                    return;
                } else {
                    SmsAuthenticationRegistrationFragment.proceed(this.fragment, false);
                    return;
                }
        }
    }
}
