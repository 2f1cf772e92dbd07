/*
 * Carries the values that DialogClickListener copied from a dismissed network alert. When run, it
 * passes them to onNetworkAlertPositiveClick on that dialog's target fragment.
 */
package app.dialog;

import android.os.Bundle;

import net.velnebex.passport.android.dialog.NetworkAlertDialogFragment;

public final class NetworkAlertRunnable implements Runnable {
	public final DialogClickListener listener;
	public final int requestCode;
	public final int serviceKind;
	public final int button;
	public final Bundle values;

	public NetworkAlertRunnable(DialogClickListener listener, int requestCode, int serviceKind, int button, Bundle values) {
		this.listener = listener;
		this.requestCode = requestCode;
		this.serviceKind = serviceKind;
		this.button = button;
		this.values = values;
	}

	@Override
	public void run() {
		((NetworkAlertListener) (((NetworkAlertDialogFragment) listener.target).getTargetFragment())).onNetworkAlertPositiveClick(requestCode, serviceKind, button, values);
	}

}
