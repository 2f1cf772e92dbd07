/*
 * Click handler for the user settings screen where index picks the action: 0 shows a message
 * dialog, 1 opens the fragment's date picker dialog, and any other index hides the keyboard and
 * opens the icon setting dialog.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.view.View;

public final class UserSettingsClickListener implements View.OnClickListener {
    public final UserSettingsFragment fragment;
    public final int index;

    public UserSettingsClickListener(UserSettingsFragment userSettingsFragment0, int v) {
        super();
        this.index = v;
        this.fragment = userSettingsFragment0;
    }

    @Override
    public final void onClick(View view) {
        UserSettingsFragment userSettingsFragment0 = this.fragment;
        switch(this.index) {
            case 0: {
                userSettingsFragment0.showErrorDialog(userSettingsFragment0.getString(2131820877));
                return;
            }
            case 1: {
                // Clicks the first touchable view in the picker before the dialog is shown; get(0)
                // throws IndexOutOfBoundsException if the picker has none.
                UserSettingsFragment.getDatePickerDialog(userSettingsFragment0).getDatePicker().getTouchables().get(0).performClick();
                UserSettingsFragment.getDatePickerDialog(userSettingsFragment0).show();
                return;
            }
            default: {
                // The keyboard is hidden before the icon dialog opens, so it does not stay over
                // the dialog.
                UserSettingsFragment.hideSoftInput(userSettingsFragment0);
                UserSettingsFragment.openIconSettingDialog(userSettingsFragment0);
            }
        }
    }
}
