/*
 * Shows an alert saying an SNS link already exists, and it cannot be cancelled. Its switch button
 * and neutral cancel button each get a SnsConnectAlreadyClickListener holding this fragment and
 * code 0 or 1. newInstance stores the request code in the arguments and registers the caller as
 * the target with that code. If the dialog is cancelled anyway, the whole host activity is
 * finished.
 */
package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.SnsConnectAlreadyClickListener;

import net.velnebex.passport.android.R;

/**
 * SNS連携済みアラートダイアログ
 *
 */
public class SnsConnectAlreadyDialogFragment extends BaseDialogFragment {

	// 引数
	public final static String KEY_REQUEST_CODE = "requestCode";

	/**
	 * インスタンス生成
	 * @param fragment
	 * @param requestCode
	 */
	public static SnsConnectAlreadyDialogFragment newInstance(Fragment fragment, int requestCode) {
		Bundle args = new Bundle();
		args.putInt(KEY_REQUEST_CODE, requestCode);
		SnsConnectAlreadyDialogFragment fragmentInstance = new SnsConnectAlreadyDialogFragment();
		fragmentInstance.setArguments(args);

		fragmentInstance.setTargetFragment(fragment, requestCode);

		return fragmentInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.already_sns_connect);
		builder.setPositiveButton(R.string.switch_other_sns, new SnsConnectAlreadyClickListener(this, 0));
		// Cancel is the neutral button and has its own listener, so the tap is handled in code
		// rather than just closing the dialog.
		builder.setNeutralButton(R.string.cancel, new SnsConnectAlreadyClickListener(this, 1));
		builder.setCancelable(false);
		// The dialog is made non-cancellable twice; DialogFragment applies its own flag to the
		// dialog it shows.
		setCancelable(false);

		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// A cancel finishes the host activity, not only the dialog.
		getActivity().finish();
	}


}
