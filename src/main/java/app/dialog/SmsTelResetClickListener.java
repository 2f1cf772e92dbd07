/*
 * Handles the two buttons of an SMS phone-reset confirmation dialog by kind. Kind 0 asks the
 * dialog's target fragment to reset the SMS auth setting; any other value runs the dialog's own
 * cancel handling.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.dialog.SmsTelResetConfirmDialogFragment;

public final class SmsTelResetClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SmsTelResetConfirmDialogFragment fragment;

    public SmsTelResetClickListener(SmsTelResetConfirmDialogFragment smsTelResetConfirmDialogFragment, int i) {
        this.kind = i;
        this.fragment = smsTelResetConfirmDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // The target must be set and implement SmsResetTarget, otherwise the cast or the
                // call below throws.
                Fragment targetFragment = this.fragment.getTargetFragment();
                ((SmsResetTarget) targetFragment).resetSMSAuthSetting();
                return;
            default:
                this.fragment.onCancel(this.fragment.getDialog());
                return;
        }
    }
}
