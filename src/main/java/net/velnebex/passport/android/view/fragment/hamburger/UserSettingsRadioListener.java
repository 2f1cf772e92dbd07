/*
 * Recomputes the user settings buttons whenever the radio group's checked item changes.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.widget.RadioGroup;

public final class UserSettingsRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final UserSettingsFragment fragment;

    public UserSettingsRadioListener(UserSettingsFragment userSettingsFragment0) {
        super();
        this.fragment = userSettingsFragment0;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup0, int v) {
        // The group and checked id are ignored, so every change, including a cleared selection
        // reported as -1, triggers the refresh.
        UserSettingsFragment.refreshButtonStatus(this.fragment);
    }
}
