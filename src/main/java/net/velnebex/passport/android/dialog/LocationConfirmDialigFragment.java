/*
 * Shows a message dialog asking the user to confirm the purpose of location use, and it cannot be
 * cancelled. Each of its two buttons gets a LocationConfirmClickListener holding this fragment and
 * a code: 0 for confirm, 1 for not now. newInstance stores the request code in the arguments and
 * registers the given fragment as the target with that code.
 */
package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.LocationConfirmClickListener;

import net.velnebex.passport.android.R;

/**
 * 位置情報利用目的確認ダイアログ
 *
 */
public class LocationConfirmDialigFragment extends BaseDialogFragment {

	// 引数
	public final static String KEY_REQUEST_CODE = "requestCode";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The back key and outside taps cannot close the dialog, so the user must pick one of the
		// two buttons.
		setCancelable(false);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.location_confirm));
		// OKボタンをクリックした場合
		builder.setPositiveButton(R.string.confirm, new LocationConfirmClickListener(this, 0));
		// NGボタンをクリックした場合
		builder.setNegativeButton(R.string.not_now, new LocationConfirmClickListener(this, 1));
		return builder.create();
	}


	/**
	 * インスタンス生成
	 */
	public static LocationConfirmDialigFragment newInstance(Fragment fragment, int requestCode) {
		Bundle args = new Bundle();
		args.putInt(KEY_REQUEST_CODE, requestCode);
		LocationConfirmDialigFragment fragmentInstance = new LocationConfirmDialigFragment();
		fragmentInstance.setArguments(args);

		fragmentInstance.setTargetFragment(fragment, requestCode);

		return fragmentInstance;
	}

}
