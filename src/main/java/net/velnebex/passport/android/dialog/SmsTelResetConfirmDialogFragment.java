package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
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
		SmsTelResetConfirmDialogFragment fragment = new SmsTelResetConfirmDialogFragment();
		fragment.setArguments(new Bundle());
		fragment.setTargetFragment(target, 0);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.sms_tel_reset_confirm_message);
		builder.setPositiveButton(R.string.yes, new SmsTelResetClickListener(this, 0));
		builder.setNegativeButton(R.string.no, new SmsTelResetClickListener(this, 1));
		return builder.create();
	}
}
