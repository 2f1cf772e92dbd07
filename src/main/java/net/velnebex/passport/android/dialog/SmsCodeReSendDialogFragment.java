package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.SmsCodeReSendClickListener;

import net.velnebex.passport.android.R;

/**
 * SMS認証コード再送信の確認ダイアログ
 * The target fragment must implement ReSendRequestTarget; positive → SmsCodeReSendClickListener kind 0, negative → kind 1.
 */
public class SmsCodeReSendDialogFragment extends BaseDialogFragment {

	public static SmsCodeReSendDialogFragment newInstance(Fragment target) {
		SmsCodeReSendDialogFragment fragment = new SmsCodeReSendDialogFragment();
		fragment.setArguments(new Bundle());
		fragment.setTargetFragment(target, 0);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.sms_code_resend_message);
		builder.setPositiveButton(R.string.yes, new SmsCodeReSendClickListener(this, 0));
		builder.setNegativeButton(R.string.no, new SmsCodeReSendClickListener(this, 1));
		return builder.create();
	}
}
