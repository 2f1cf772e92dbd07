/*
 * Passes a button click on the notification-confirm dialog to its target fragment. Mode 0 calls
 * onPositiveClick through NotificationConfirmListener, and any other mode calls onNegativeClick
 * through AlertDialogListener, so the target fragment must implement whichever interface its mode
 * uses.
 */
package app.dialog;

import android.content.DialogInterface;

import net.velnebex.passport.android.dialog.NotificationConfirmDialogFragment;

public final class NotificationClickListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final NotificationConfirmDialogFragment fragment;

	public NotificationClickListener(NotificationConfirmDialogFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int requestCode;
		switch (mode)
		{
			case 0:
				requestCode = fragment.getArguments().getInt("requestCode");
				((NotificationConfirmListener) fragment.getTargetFragment()).onPositiveClick(requestCode);
				break;
			default:
				requestCode = fragment.getArguments().getInt("requestCode");
				((AlertDialogListener) fragment.getTargetFragment()).onNegativeClick(requestCode);
		}
	}
}
