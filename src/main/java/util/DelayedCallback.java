package util;

import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationInputFragment;

/**
 * A task posted to run a little later, by kind. 2: the SMS code was sent too often today, so the
 * input screen shows its lock dialog.
 */
public final class DelayedCallback implements Runnable {
    public final int kind;
    public final Object owner;

    public DelayedCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 2:
                SmsAuthenticationInputFragment.callShowAuthLockDialog((SmsAuthenticationInputFragment) this.owner);
                break;
            default:
                break;
        }
    }
}
