package app.input;

import android.text.Editable;
import android.text.TextWatcher;

import net.velnebex.passport.android.fragment.other.RestoreCardFragment;
import net.velnebex.passport.android.fragment.other.RestoreMailFragment;

/**
 * Watches the inputs of the restore forms: after every edit the restore button is enabled or
 * disabled again. Kind 1 is the restore-by-card form, kind 2 the restore-by-mail form.
 */
public final class TextInputWatcher implements TextWatcher {

    public final int kind;
    public final Object fragment;

    public TextInputWatcher(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (kind) {
            case 1:
                RestoreCardFragment.accessChangeRestoreButtonState((RestoreCardFragment) fragment);
                break;
            default:
                RestoreMailFragment.refreshRestoreButtonState((RestoreMailFragment) fragment);
                break;
        }
    }
}
