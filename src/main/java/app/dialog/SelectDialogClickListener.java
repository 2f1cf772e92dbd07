/*
 * Forwards a button click on a select dialog to its target fragment when that target is a
 * SignUpSettingsFragment. The kind picks the callback: 0 calls the positive handler and any other
 * value the negative one. Both pass the dialog's "requestCode" argument, the clicked index and the
 * bundle given at construction. If the target is missing or of another type, the click is ignored.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import net.velnebex.passport.android.dialog.SelectDialogFragment;
import net.velnebex.passport.android.fragment.other.SignUpSettingsFragment;

public final class SelectDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Extra data handed unchanged to the target's handler.
     */
    public final Bundle args;
    public final int kind;
    public final SelectDialogFragment fragment;

    public SelectDialogClickListener(SelectDialogFragment selectDialogFragment, Bundle bundle, int i) {
        this.kind = i;
        this.fragment = selectDialogFragment;
        this.args = bundle;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                SelectDialogFragment selectDialogFragment = this.fragment;
                // The dialog must have arguments; Bundle.getInt returns 0 when "requestCode" is
                // absent.
                if (selectDialogFragment.getTargetFragment() != null && (selectDialogFragment.getTargetFragment() instanceof SignUpSettingsFragment)) {
                    ((SignUpSettingsFragment) selectDialogFragment.getTargetFragment()).onSelectDialogPositiveClick(selectDialogFragment.getArguments().getInt("requestCode"), i, this.args);
                    return;
                }
                return;
            default:
                SelectDialogFragment selectDialogFragment2 = this.fragment;
                if (selectDialogFragment2.getTargetFragment() != null && (selectDialogFragment2.getTargetFragment() instanceof SignUpSettingsFragment)) {
                    ((SignUpSettingsFragment) selectDialogFragment2.getTargetFragment()).onSelectDialogNegativeClick(selectDialogFragment2.getArguments().getInt("requestCode"), i, this.args);
                    return;
                }
                return;
        }
    }
}
