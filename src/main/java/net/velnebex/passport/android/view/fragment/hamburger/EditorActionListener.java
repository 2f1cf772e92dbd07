/*
 * An editor action listener that hides the keyboard on one of three fragments and consumes the
 * event, for a done action or an unshifted Enter key-down. Action 0 targets
 * LinkSettingMujiCardFragment, action 1 RestoreSettingNetStoreFragment, and any other value
 * UserSettingsFragment. Returning false in the other cases leaves the event to the view's default
 * handling.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Picks both the fragment type the stored fragment is cast to and which editor actions are
     * accepted.
     */
    public final int action;
    public final MujiBaseFragment fragment;

    public EditorActionListener(MujiBaseFragment mujiBaseFragment, int i) {
        this.action = i;
        this.fragment = mujiBaseFragment;
    }

    // Handles IME "done" / "search" or an Enter key press without Shift
    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.action) {
            case 0:
                // Enter counts only on key down, so the matching key up returns false.
                // Shift+Enter is always passed on.
                if ((i != EditorInfo.IME_ACTION_DONE && (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) || (keyEvent != null && keyEvent.isShiftPressed())) {
                    return false;
                }

                LinkSettingMujiCardFragment.hideImeAndFocusOut((LinkSettingMujiCardFragment) this.fragment);
                return true;
            case 1:
                // The test is the same as for action 0, applied to the net store login fields.
                if ((i != EditorInfo.IME_ACTION_DONE && (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) || (keyEvent != null && keyEvent.isShiftPressed())) {
                    return false;
                }

                RestoreSettingNetStoreFragment.hideKeyboard((RestoreSettingNetStoreFragment) this.fragment);
                return true;
            default:
                // Only the user settings fields also accept search.
                if ((i != EditorInfo.IME_ACTION_SEARCH && i != EditorInfo.IME_ACTION_DONE && (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER)) || (keyEvent != null && keyEvent.isShiftPressed())) {
                    return false;
                }

                UserSettingsFragment.hideSoftInput((UserSettingsFragment) this.fragment);
                return true;
        }
    }
}
