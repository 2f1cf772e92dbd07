/*
 * Routes the buttons of a dialog about an SNS account that is already connected to its target
 * fragment, when that target implements SnsConnectTarget. Kind 0 asks the target to show help, and
 * any other kind asks it to cancel. Both pass the dialog's "requestCode" argument so the target
 * can tell which request the dialog belongs to.
 */
package app.dialog;

import android.content.DialogInterface;

import net.velnebex.passport.android.dialog.SnsConnectAlreadyDialogFragment;

public final class SnsConnectAlreadyClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final SnsConnectAlreadyDialogFragment fragment;

    public SnsConnectAlreadyClickListener(SnsConnectAlreadyDialogFragment snsConnectAlreadyDialogFragment, int i) {
        this.kind = i;
        this.fragment = snsConnectAlreadyDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                SnsConnectAlreadyDialogFragment snsConnectAlreadyDialogFragment = this.fragment;
                // If the target is missing or of another type, the help click does nothing.
                if (snsConnectAlreadyDialogFragment.getTargetFragment() != null && (snsConnectAlreadyDialogFragment.getTargetFragment() instanceof SnsConnectTarget)) {
                    ((SnsConnectTarget) snsConnectAlreadyDialogFragment.getTargetFragment()).connectAlreadyShowHelp(snsConnectAlreadyDialogFragment.getArguments().getInt("requestCode"));
                    return;
                }
                return;
            default:
                SnsConnectAlreadyDialogFragment snsConnectAlreadyDialogFragment2 = this.fragment;
                // Only the cancel path dismisses the dialog explicitly, and only after a matching
                // SnsConnectTarget has received the call. With no matching target, nothing
                // happens.
                if (!(snsConnectAlreadyDialogFragment2.getTargetFragment() == null || !(snsConnectAlreadyDialogFragment2.getTargetFragment() instanceof SnsConnectTarget))) {
                    ((SnsConnectTarget) snsConnectAlreadyDialogFragment2.getTargetFragment()).cancel(snsConnectAlreadyDialogFragment2.getArguments().getInt("requestCode"));
                    snsConnectAlreadyDialogFragment2.dismiss();
                    return;
                }
                return;
        }
    }
}
