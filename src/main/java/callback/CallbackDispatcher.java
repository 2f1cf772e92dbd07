package callback;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import net.velnebex.passport.android.view.fragment.hamburger.UserSettingsFragment;

/**
 * Activity-result callback whose action is picked by kind; target is cast to the screen of that
 * kind. Kind 20: the photo picked for the user icon (null when nothing was picked).
 */
public final class CallbackDispatcher implements ActivityResultCallback {
    public final int kind;
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 20:
                UserSettingsFragment.handleIconUri((UserSettingsFragment) target, (Uri) result);
                return;
            default:
                return;
        }
    }
}
