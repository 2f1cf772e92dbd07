/*
 * Shows a dialog asking the user to confirm the purpose of notification use, and it cannot be
 * cancelled. Its confirm and not-now buttons each get a NotificationClickListener holding this
 * fragment and code 0 or 1. newInstance stores the request code in the arguments and sets the
 * caller as the target fragment with that code.
 */
package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.NotificationClickListener;

import net.velnebex.passport.android.R;

/**
 * 通知利用目的確認ダイアログ
 *
 */
public class NotificationConfirmDialogFragment extends BaseDialogFragment {

	// 引数
	public final static String KEY_REQUEST_CODE = "requestCode";

	/**
	 * インスタンス生成
	 */
	public static NotificationConfirmDialogFragment newInstance(Fragment fragment, int requestCode) {
		Bundle args = new Bundle();
		args.putInt(KEY_REQUEST_CODE, requestCode);
		NotificationConfirmDialogFragment fragmentInstance = new NotificationConfirmDialogFragment();
		fragmentInstance.setArguments(args);

		fragmentInstance.setTargetFragment(fragment, requestCode);

		return fragmentInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Blocks the back key and outside taps so the user must choose one of the two buttons.
		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The notification_message string is passed as a format argument into the
		// notification_confirm string.
		builder.setMessage(getString(R.string.notification_confirm, getString(R.string.notification_message)));
		// OKボタンをクリックした場合
		builder.setPositiveButton(R.string.confirm, new NotificationClickListener(this, 0));
		// NGボタンをクリックした場合
		builder.setNegativeButton(R.string.not_now, new NotificationClickListener(this, 1));
		return builder.create();
	}
}
