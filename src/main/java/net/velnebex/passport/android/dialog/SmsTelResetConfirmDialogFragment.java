/*
 * Builds the yes/no dialog that confirms resetting the SMS phone number, made the same way as the
 * resend dialog through its shared helpers.
 */
package net.velnebex.passport.android.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.SmsTelResetClickListener;

import net.velnebex.passport.android.R;

/**
 * SMS認証リセットの確認ダイアログ
 * The target fragment must implement SmsResetTarget; positive → SmsTelResetClickListener kind 0, negative → kind 1.
 */
public class SmsTelResetConfirmDialogFragment extends BaseDialogFragment {

	public static SmsTelResetConfirmDialogFragment newInstance(Fragment target) {
		return SmsCodeReSendDialogFragment.withTarget(new SmsTelResetConfirmDialogFragment(), target);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Same yes and no labels as the resend dialog; only the message and the listener type
		// differ.
		return SmsCodeReSendDialogFragment.create(this, R.string.sms_tel_reset_confirm_message, R.string.yes,
				new SmsTelResetClickListener(this, 0), R.string.no, new SmsTelResetClickListener(this, 1));
	}
}
