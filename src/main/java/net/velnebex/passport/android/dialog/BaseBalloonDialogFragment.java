/*
 * Abstract dialog base that avoids adding a second copy of itself and hides its content view in
 * landscape. show adds the fragment through its own transaction only when nothing is found under
 * getFragmentTag. Subclasses supply the content view whose visibility follows orientation.
 */
package net.velnebex.passport.android.dialog;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseBalloonDialogFragment extends DialogFragment {
    private static final String TAG = BaseBalloonDialogFragment.class.getSimpleName();

    public static final String KEY_REQUEST_CODE = "requestCode";

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) return;
        // The lookup uses getFragmentTag, but the add below uses the passed tag. The one-argument
        // show passes getFragmentTag, so both match there.
        Fragment fragment = manager.findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // commitAllowingStateLoss lets this run after the host saved its state, but the add
            // can then be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, getFragmentTag());
    }

    public String getFragmentTag() {
        return TAG;
    }

    /**
     * Must return a non-null view, since configuration changes call setVisibility on it whenever a
     * dialog exists.
     */
    public abstract View getContentView();

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped when no dialog exists. Otherwise the view is visible in portrait and gone in any
        // other orientation.
        if (getDialog() == null) return;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getContentView().setVisibility(View.VISIBLE);
        } else {
            getContentView().setVisibility(View.GONE);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getTargetFragment() != null) {
            getTargetFragment();
        }
    }
}
