package ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import net.velnebex.passport.android.fragment.other.RestoreCardFragment;
import net.velnebex.passport.android.fragment.other.RestoreMailFragment;
import net.velnebex.passport.android.view.fragment.search.SearchFragment;

/**
 * kind 0 clears search focus, 1 submits a SearchView's query, 2 closes the card form's keyboard,
 * and any other kind closes the mail form's keyboard.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public SearchEditorActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Handles the IME action or an Enter key press without Shift
    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled;
        var currentKind = this.kind;
        switch(currentKind) {
            case 0:
                // Fires on IME_ACTION_SEARCH, or on a key-down of KEYCODE_ENTER. A null event
                // only matches through actionId.
                if (actionId != EditorInfo.IME_ACTION_SEARCH && (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
                        || event != null && event.isShiftPressed()) {
                    // Returning false leaves the event to the view's default handling, including
                    // Shift+Enter.
                    handled = false;
                } else {
                    SearchFragment.getSearchView((SearchFragment) this.target).clearFocus();
                    handled = true;
                }
                break;
            case 1:
                ((SearchView) this.target).setQuery(((SearchView) this.target).getQuery(), true);
                // Reports handled for every actionId and key.
                return true;
            case 2:
                // IME_ACTION_DONE is the action here, with the same Enter and Shift rules as
                // kind 0.
                if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
                        || event != null && event.isShiftPressed()) {
                    handled = false;
                } else {
                    RestoreCardFragment.accessFocusOutAndImeHide((RestoreCardFragment) this.target);
                    handled = true;
                }
                break;
            default:
                // Same condition as kind 2, but the target is a RestoreMailFragment.
                if (actionId != EditorInfo.IME_ACTION_DONE && (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
                        || event != null && event.isShiftPressed()) {
                    handled = false;
                } else {
                    RestoreMailFragment.hideKeyboard((RestoreMailFragment) this.target);
                    handled = true;
                }
        }

        return handled;
    }
}
