/*
 * Dialog base that shows at most one instance per tag and asks the host activity for portrait
 * orientation when attached. The tag given to show is ignored, and both the lookup and super.show
 * use getFragmentTag.
 */
package net.velnebex.passport.android.dialog;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Unless a subclass overrides getFragmentTag, every subclass shares this one tag, so an open
     * dialog blocks any other from showing.
     */
    private static final String TAG = DialogFragment.class.getSimpleName();

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) return;
        // A dialog already registered under the tag makes this call a no-op.
        if (manager.findFragmentByTag(getFragmentTag()) == null) {
            super.show(manager, getFragmentTag());
        }
    }

    public void show(FragmentManager manager) {
        show(manager, getFragmentTag());
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The orientation request stays on the activity, and this class does not reset it on
        // dismiss.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
