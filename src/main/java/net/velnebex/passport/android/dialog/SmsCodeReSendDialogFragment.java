/*
 * Builds the dialog that asks whether the SMS code should be sent again. It also holds the two
 * package-private helpers its sibling SMS dialogs reuse: withTarget when they are made, create in
 * onCreateDialog.
 */
package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.SmsCodeReSendClickListener;

import net.velnebex.passport.android.R;

/**
 * SMS認証コード再送信の確認ダイアログ
 * The target fragment must implement ReSendRequestTarget; positive → SmsCodeReSendClickListener kind 0, negative → kind 1.
 * Its two helpers also build the other SMS dialogs (send limit, phone number reset).
 */
public class SmsCodeReSendDialogFragment extends BaseDialogFragment {

	public static SmsCodeReSendDialogFragment newInstance(Fragment target) {
		return withTarget(new SmsCodeReSendDialogFragment(), target);
	}

	/**
	 * Gives the fragment an empty arguments bundle and sets the caller as its target with request
	 * code 0. It returns the same fragment with its own type, so each factory can return it
	 * directly.
	 */
	static <T extends Fragment> T withTarget(T fragment, Fragment target) {
		fragment.setArguments(new Bundle());
		fragment.setTargetFragment(target, 0);
		return fragment;
	}

	/**
	 * Runs from onCreateDialog, where the fragment's activity is there for the builder. The
	 * message and both labels are string resource ids.
	 */
	static Dialog create(Fragment fragment, int message, int positive, DialogInterface.OnClickListener onPositive,
			int negative, DialogInterface.OnClickListener onNegative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
		builder.setMessage(message);
		builder.setPositiveButton(positive, onPositive);
		builder.setNegativeButton(negative, onNegative);
		return builder.create();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return create(this, R.string.sms_code_resend_message, R.string.yes, new SmsCodeReSendClickListener(this, 0),
				R.string.no, new SmsCodeReSendClickListener(this, 1));
	}
}
