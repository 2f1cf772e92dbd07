/*
 * A Runnable whose run method does one of three deferred jobs, chosen by the action code, and
 * casts the target to what that job needs. Action 0 builds a Cognito caching credentials provider
 * from the region and identity pool id in an AppSettingsFragment's resources. Action 1 re-enables
 * the text view of the PersonalInformationFragment held by a HamburgerCallback target.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import androidx.fragment.app.Fragment;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;

public final class DeferredAction implements Runnable {
    public final int action;
    /**
     * Its runtime type must match the action. Action 0 needs an AppSettingsFragment; any other
     * action needs a HamburgerCallback whose own target is the fragment in question, or run throws
     * ClassCastException.
     */
    public final Object target;

    public DeferredAction(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                Fragment settingsFragment = (AppSettingsFragment) target;
                // The region name comes from the regions string resource; Regions.fromName throws
                // IllegalArgumentException for a name it does not know.
                Regions regions = Regions.fromName(settingsFragment.getString(R.string.regions));
                // The new provider is not assigned to anything.
                new CognitoCachingCredentialsProvider(settingsFragment.getContext(), settingsFragment.getContext().getString(R.string.identity_pool_id), regions);
                break;
            case 1:
                // Two casts lead to the fragment here: first to HamburgerCallback, then its target
                // to PersonalInformationFragment.
                PersonalInformationFragment.getTextView((PersonalInformationFragment) ((HamburgerCallback) target).target).setEnabled(true);
                break;
            default:
                // Any other action follows a successful update: it clears loading on the
                // UserSettingsFragment, then shows the update_userinfo_error text, the update's
                // confirmation, with request code 2, whose OK closes the screen.
                HamburgerCallback callback = (HamburgerCallback) target;
                ((UserSettingsFragment) callback.target).setLoading(false);
                Fragment fragment = (UserSettingsFragment) callback.target;
                AlertDialogFragment.newInstance(fragment, 2, fragment.getString(R.string.update_userinfo_error)).show(((UserSettingsFragment) callback.target).getFragmentManager());
                break;
        }
    }
}
