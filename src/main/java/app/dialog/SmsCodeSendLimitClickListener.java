/*
 * Handles the two buttons of an SMS send-limit dialog by kind. Kind 0 calls details() on the
 * dialog's target fragment; any other value runs the dialog's own cancel handling with its current
 * dialog.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.dialog.SmsCodeSendLimitDialogFragment;

public final class SmsCodeSendLimitClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SmsCodeSendLimitDialogFragment fragment;

    public SmsCodeSendLimitClickListener(SmsCodeSendLimitDialogFragment smsCodeSendLimitDialogFragment, int i) {
        this.kind = i;
        this.fragment = smsCodeSendLimitDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // The target must be set and implement SendLimitTarget, otherwise the cast or the
                // call below throws.
                Fragment targetFragment = this.fragment.getTargetFragment();
                ((SendLimitTarget) targetFragment).details();
                return;
            default:
                this.fragment.onCancel(this.fragment.getDialog());
                return;
        }
    }
}
