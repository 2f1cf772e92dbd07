/*
 * A text watcher that re-evaluates a form button after each edit on one of three fragments, chosen
 * by the action code. Action 0 refreshes LinkSettingMujiCardFragment's setting button, action 1
 * RestoreSettingNetStoreFragment's login button, and any other value UserSettingsFragment's button
 * status. Only the UserSettingsFragment case also acts in onTextChanged, where it passes on the
 * current text length.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.text.Editable;
import android.text.TextWatcher;

import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

public final class FieldTextWatcher implements TextWatcher {
    public final int action;
    /**
     * Cast to the fragment type that matches action on each callback, so the two must be paired
     * correctly at construction.
     */
    public final MujiBaseFragment fragment;

    public FieldTextWatcher(MujiBaseFragment mujiBaseFragment, int i) {
        this.action = i;
        this.fragment = mujiBaseFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // The refresh runs after the Editable already holds the new text, so the button state
        // reflects the edit just made.
        switch (this.action) {
            case 0:
                LinkSettingMujiCardFragment.refreshSettingButton((LinkSettingMujiCardFragment) this.fragment);
                return;
            case 1:
                RestoreSettingNetStoreFragment.refreshLoginButtonState((RestoreSettingNetStoreFragment) this.fragment);
                return;
            default:
                UserSettingsFragment.refreshButtonStatus((UserSettingsFragment) this.fragment);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        int action = this.action;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        switch (this.action) {
            case 0:
                return;
            case 1:
                return;
            default:
                // The length passed is that of the whole new text, not of the change. For example,
                // typing a fourth character passes 4, and deleting the text passes 0.
                UserSettingsFragment.setNickNameCount((UserSettingsFragment) this.fragment, charSequence.length());
                return;
        }
    }

    private void onChangeAfter(int i, int i2, int i3, CharSequence charSequence) {}

    private void onChangeBefore(int i, int i2, int i3, CharSequence charSequence) {}

    private void onChangeDelta(int i, int i2, int i3, CharSequence charSequence) {}

    private void onChangeEnd(int i, int i2, int i3, CharSequence charSequence) {}

    private void onChangeStart(int i, int i2, int i3, CharSequence charSequence) {}
}
