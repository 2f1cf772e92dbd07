package app.util;

import sms.handlers.SmsAuthRegisterVerificationCallback;

import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegisterVerificationFragment;

/**
 * A task posted to run a little later, by kind. 5: the SMS code was sent (owner is the
 * verification screen's callback), so the code input is shown and focused.
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public DelayedRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 5: {
                SmsAuthenticationRegisterVerificationFragment fragment = ((SmsAuthRegisterVerificationCallback) this.owner).fragment;
                // The view may be gone by the time the task runs.
                if (!SmsAuthenticationRegisterVerificationFragment.isViewDestroyed(fragment)) {
                    SmsAuthenticationRegisterVerificationFragment.showCodeInput(fragment);
                }
                break;
            }
            default:
                break;
        }
    }
}
