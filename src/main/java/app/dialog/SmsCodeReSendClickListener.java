/*
 * Handles the two buttons of an SMS code re-send dialog by kind. Kind 0 asks the dialog's target
 * fragment to request the code again; any other value runs the dialog's own cancel handling with
 * its current dialog.
 */
package app.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.dialog.SmsCodeReSendDialogFragment;

public final class SmsCodeReSendClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SmsCodeReSendDialogFragment fragment;

    public SmsCodeReSendClickListener(SmsCodeReSendDialogFragment smsCodeReSendDialogFragment, int i) {
        this.kind = i;
        this.fragment = smsCodeReSendDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                // The target must be set and implement ReSendRequestTarget, otherwise the cast or
                // the call below throws.
                Fragment targetFragment = this.fragment.getTargetFragment();
                ((ReSendRequestTarget) targetFragment).reSendRequestCode();
                return;
            default:
                this.fragment.onCancel(this.fragment.getDialog());
                return;
        }
    }
}
