/*
 * Builds the dialog shown when SMS codes may no longer be sent, using the resend dialog's shared
 * helpers for its target and its buttons.
 */
package net.velnebex.passport.android.dialog;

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
		return SmsCodeReSendDialogFragment.withTarget(new SmsCodeSendLimitDialogFragment(), target);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Unlike the yes/no dialogs, the positive button carries the details label and the
		// negative one is a close button.
		return SmsCodeReSendDialogFragment.create(this, R.string.sms_code_send_limit_message,
				R.string.sms_code_send_limit_details, new SmsCodeSendLimitClickListener(this, 0),
				R.string.close, new SmsCodeSendLimitClickListener(this, 1));
	}
}
