/*
 * Forwards a click on the neutral-button alert dialog to a NeutralDialogListener, preferring the
 * dialog's target fragment and falling back to its host activity. If neither implements the
 * interface, the click is dropped.
 */
package app.dialog;

import android.content.DialogInterface;

import net.velnebex.passport.android.dialog.AlertDialogNeutralButtonFragment;

public final class NeutralButtonClickListener implements DialogInterface.OnClickListener {

	public final int mode;
	public final AlertDialogNeutralButtonFragment fragment;

	public NeutralButtonClickListener(AlertDialogNeutralButtonFragment fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (mode)
		{
			// Mode 0 reports onPositiveClick together with which, so the listener can tell the
			// buttons apart.
			case 0:
				int requestCode = fragment.getArguments().getInt("requestCode");
				if (fragment.getTargetFragment() != null && fragment.getTargetFragment() instanceof NeutralDialogListener) {
					((NeutralDialogListener) fragment.getTargetFragment()).onPositiveClick(requestCode, which);
				}
				else if (fragment.getActivity() != null && fragment.getActivity() instanceof NeutralDialogListener) {
					((NeutralDialogListener) fragment.getActivity()).onPositiveClick(requestCode, which);
				}
				break;

			default:
				// Every other mode reports onCancelClick with only the request code, and the
				// button is not passed on.
				requestCode = fragment.getArguments().getInt("requestCode");
				if (fragment.getTargetFragment() != null && fragment.getTargetFragment() instanceof NeutralDialogListener) {
					((NeutralDialogListener) fragment.getTargetFragment()).onCancelClick(requestCode);
				}
				else if (fragment.getActivity() != null && fragment.getActivity() instanceof NeutralDialogListener) {
					((NeutralDialogListener) fragment.getActivity()).onCancelClick(requestCode);
				}
				break;
		}
	}

}
