/*
 * A click listener for AppSettingsFragment entries. Action 0 goes back through the host activity;
 * action 1 pushes a RestoreIDFragment, action 2 a LangSettingsFragment, and any other value an
 * AccountDeleteFragment. Each push creates a new fragment instance on every click.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.view.View;

import net.velnebex.passport.android.fragment.other.RestoreIDFragment;

public final class NavigationClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Every branch uses this fragment, either for its activity or for pushFragment.
     */
    public final AppSettingsFragment fragment;

    public NavigationClickListener(AppSettingsFragment appSettingsFragment, int i) {
        this.action = i;
        this.fragment = appSettingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                fragment.getActivity().onBackPressed();
                break;
            case 1:
                RestoreIDFragment restoreIdFragment = new RestoreIDFragment();
                fragment.pushFragment(restoreIdFragment);
                break;
            case 2:
                LangSettingsFragment langSettingsFragment = new LangSettingsFragment();
                fragment.pushFragment(langSettingsFragment);
                break;
            default:
                AccountDeleteFragment accountDeleteFragment = new AccountDeleteFragment();
                fragment.pushFragment(accountDeleteFragment);
                break;
        }
    }
}
