/*
 * Builds a two-button confirmation dialog that cannot be cancelled. Its title, message, button
 * titles and a values Bundle are stored in the arguments by newInstance, which also always sets
 * the caller as the target fragment with the request code. Both buttons get a
 * SelectDialogClickListener holding this fragment, the same values Bundle, and code 0 for the
 * positive button or 1 for the negative one.
 */
package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.SelectDialogClickListener;

import net.velnebex.passport.android.R;

/**
 * ダイアログクラス
 *
 */
public class SelectDialogFragment extends BaseDialogFragment {

	// 引数
	public final static String KEY_REQUEST_CODE = "requestCode";
	public final static String KEY_POSITIVE_BUTTON_TITLE = "positiveButtonTitle";
	public final static String KEY_NEGATIVE_BUTTON_TITLE = "negativeButtonTitle";
	public final static String KEY_TITLE = "title";
	public final static String KEY_MESSAGE = "message";
	public final static String KEY_VALUES = "values";

	/**
	 * ダイアログフラグメントを作成
	 * @param fragment
	 * @param requestCode				リクエストコード
	 * @param positiveButtonTitle		ポジティブボタンのタイトル
	 * @param negativeButtonTitle		ネガティブボタンのタイトル
	 * @param title						タイトル
	 * @param message					メッセージ
	 * @param values					値群
	 */
	public static SelectDialogFragment newInstance(Fragment fragment, int requestCode, String positiveButtonTitle, String negativeButtonTitle, String title, String message, Bundle values) {
		// Every parameter is stored, including null ones, so onCreateDialog can tell an omitted
		// title or button text from a given one.
		Bundle args = new Bundle();
		args.putInt(KEY_REQUEST_CODE, requestCode);
		args.putString(KEY_POSITIVE_BUTTON_TITLE, positiveButtonTitle);
		args.putString(KEY_NEGATIVE_BUTTON_TITLE, negativeButtonTitle);
		args.putString(KEY_NEGATIVE_BUTTON_TITLE, negativeButtonTitle);
		args.putString(KEY_TITLE, title);
		args.putString(KEY_MESSAGE, message);
		args.putBundle(KEY_VALUES, values);
		SelectDialogFragment fragmentInstance = new SelectDialogFragment();
		fragmentInstance.setArguments(args);

		fragmentInstance.setTargetFragment(fragment, requestCode);

		return fragmentInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

		// タイトル設定
		if (getArguments().getString(KEY_TITLE) != null) {
			dialogBuilder.setTitle(getArguments().getString(KEY_TITLE));
		}

		// メッセージ設定
		dialogBuilder.setMessage(getArguments().getString(KEY_MESSAGE));

		// ボタンの設定
		Bundle values = getArguments().getBundle(KEY_VALUES);
		String positiveButtonTitle = getArguments().getString(KEY_POSITIVE_BUTTON_TITLE);
		// A missing positive title falls back to the ok string, while the negative title is used
		// exactly as stored.
		if (positiveButtonTitle == null) {
			positiveButtonTitle = getString(R.string.ok);
		}
		// Both listeners get the same values reference read once above, so either button can act
		// on the caller's data.
		dialogBuilder.setPositiveButton(positiveButtonTitle, new SelectDialogClickListener(this, values, 0));
		dialogBuilder.setNegativeButton(getArguments().getString(KEY_NEGATIVE_BUTTON_TITLE), new SelectDialogClickListener(this, values, 1));

		// The back key and outside taps are blocked, so one of the two buttons must close the
		// dialog.
		setCancelable(false);

		Dialog dialog = dialogBuilder.create();
	    return dialog;
	}

}
