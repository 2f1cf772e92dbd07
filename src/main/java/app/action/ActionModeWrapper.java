package app.action;

import android.content.Context;

import androidx.appcompat.view.SupportActionModeWrapper;

/**
 * The appcompat action-mode wrapper, keeping the wrapped mode readable so that wrappers can be
 * matched to their mode (used by the action-mode callback part of CallDispatcher).
 */
public final class ActionModeWrapper extends SupportActionModeWrapper {
    public final androidx.appcompat.view.ActionMode wrappedMode;

    public ActionModeWrapper(Context context, androidx.appcompat.view.ActionMode wrappedMode) {
        super(context, wrappedMode);
        this.wrappedMode = wrappedMode;
    }
}
