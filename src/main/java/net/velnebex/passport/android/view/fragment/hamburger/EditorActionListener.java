package net.velnebex.passport.android.view.fragment.hamburger;

import android.view.KeyEvent;
import android.widget.TextView;

import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

/**
 * Shared by three fragments. The action picks which fragment hides its keyboard.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int action;
    public final MujiBaseFragment fragment;

    public EditorActionListener(MujiBaseFragment mujiBaseFragment, int i) {
        this.action = i;
        this.fragment = mujiBaseFragment;
    }

    // Handles IME "done" (6) / "search" (3) or an Enter key press (66) without Shift
    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.action) {
            case 0:
                // Enter counts only on key down (action 0), so the matching key up returns false.
                // Shift+Enter is always passed on.
                if ((i != 6 && (keyEvent == null || keyEvent.getAction() != 0 || keyEvent.getKeyCode() != 66)) || (keyEvent != null && keyEvent.isShiftPressed())) {
                    return false;
                }

                LinkSettingMujiCardFragment.hideImeAndFocusOut((LinkSettingMujiCardFragment) this.fragment);
                // Returning true consumes the event, so no default editor action follows.
                return true;
            case 1:
                if ((i != 6 && (keyEvent == null || keyEvent.getAction() != 0 || keyEvent.getKeyCode() != 66)) || (keyEvent != null && keyEvent.isShiftPressed())) {
                    return false;
                }

                RestoreSettingNetStoreFragment.hideKeyboard((RestoreSettingNetStoreFragment) this.fragment);
                return true;
            default:
                // Only the user settings fields also accept search (3).
                if ((i != 3 && i != 6 && (keyEvent == null || keyEvent.getAction() != 0 || keyEvent.getKeyCode() != 66)) || (keyEvent != null && keyEvent.isShiftPressed())) {
                    return false;
                }

                UserSettingsFragment.hideSoftInput((UserSettingsFragment) this.fragment);
                return true;
        }
    }
}
