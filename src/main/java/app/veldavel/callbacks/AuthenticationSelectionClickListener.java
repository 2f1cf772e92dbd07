/*
 * Routes each click of the authentication-choice screen by kind: the three method kinds record the
 * choice on the fragment and enable its complete button through select, two kinds push a settings
 * page, and every other kind runs the fragment's complete step.
 */
package app.veldavel.callbacks;

import android.view.View;

import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationSelectionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.NewPinInputFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationSettingsFragment;

/**
 * Clicks of the authentication choice by kind: 0 PIN, 1 biometrics, 2 SMS (the choice enables the
 * complete button), 3 PIN setting, 4 SMS setting, 5 complete.
 */
public final class AuthenticationSelectionClickListener implements View.OnClickListener {
    public final AuthenticationSelectionFragment fragment;
    public final int kind;

    public AuthenticationSelectionClickListener(AuthenticationSelectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Any kind above 4, or a negative one, reaches the complete step, not only 5.
        switch (this.kind) {
            case 0:
                select(AuthType.PIN);
                return;
            case 1:
                select(AuthType.BIOMETRIC);
                return;
            case 2:
                select(AuthType.SMS);
                return;
            case 3:
                fragment.pushFragment(new NewPinInputFragment());
                return;
            case 4:
                fragment.pushFragment(new SmsAuthenticationSettingsFragment());
                return;
            default:
                AuthenticationSelectionFragment.callExecuteComplete(fragment);
                return;
        }
    }

    /**
     * Shared by kinds 0 to 2; nothing here disables the button, so after one pick it stays enabled
     * on later picks.
     */
    private void select(AuthType authType) {
        AuthenticationSelectionFragment.setSelectedAuthType(fragment, authType);
        AuthenticationSelectionFragment.getCompleteButton(fragment).setEnabled(true);
    }
}
