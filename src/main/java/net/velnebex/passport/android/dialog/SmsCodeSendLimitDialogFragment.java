package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.SmsCodeSendLimitClickListener;

import net.velnebex.passport.android.R;

/**
 * SMS認証コード送信回数上限のダイアログ
 * The target fragment must implement SendLimitTarget; positive → SmsCodeSendLimitClickListener kind 0, negative → kind 1.
 */
public class SmsCodeSendLimitDialogFragment extends BaseDialogFragment {

	public static SmsCodeSendLimitDialogFragment newInstance(Fragment target) {
		SmsCodeSendLimitDialogFragment fragment = new SmsCodeSendLimitDialogFragment();
		fragment.setArguments(new Bundle());
		fragment.setTargetFragment(target, 0);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.sms_code_send_limit_message);
		builder.setPositiveButton(R.string.sms_code_send_limit_details, new SmsCodeSendLimitClickListener(this, 0));
		builder.setNegativeButton(R.string.close, new SmsCodeSendLimitClickListener(this, 1));
		return builder.create();
	}
}
