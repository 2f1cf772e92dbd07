/*
 * Builds a network error dialog whose message, positive button title and optional cancel button
 * are driven by the fragment arguments. Both public factories call the private newInstance with
 * null for the message and the positive title. As a result, onCreateDialog falls back to the
 * onNetwork_error_message and retry strings. The factories differ only in storing a service kind
 * or a values Bundle. The positive button gets a DialogClickListener with code 3 and this
 * fragment.
 */
package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.DialogClickListener;

import net.velnebex.passport.android.R;

/**
 * ネットワークアラートダイアログクラス
 *
 */
public class NetworkAlertDialogFragment extends BaseDialogFragment {


	// 引数
	public final static String KEY_REQUEST_CODE = "requestCode";
	public final static String KEY_SERVICE_KIND = "serviceKind";
	public final static String KEY_POSITIVE_BUTTON_TITLE = "positiveButtonTitle";
	public final static String KEY_MESSAGE = "message";
	public final static String KEY_VALUES = "values";
	public final static String KEY_IS_ENABLE_CANCEL_BUTTON = "isEnableCancelButton";

	/**
	 * インスタンス生成
	 * @param requestCode	リクエストコード
	 */
	public static NetworkAlertDialogFragment newInstanceWithCancelButton(Fragment fragment, int requestCode, int serviceKind) {
		return newInstance(fragment, requestCode, null, null, true, serviceKind, null);
	}

	/**
	 * インスタンス生成
	 * @param requestCode	リクエストコード
	 */
	public static NetworkAlertDialogFragment newInstanceWithCancelButton(Fragment fragment, int requestCode, Bundle values) {
		// The service kind is stored as -1 here, and the caller's Bundle goes under KEY_VALUES
		// instead.
		return newInstance(fragment, requestCode, null, null, true, -1, values);
	}

	/**
	 * インスタンス生成
	 * @param requestCode	リクエストコード
	 * @param positiveButtonTitle		ポジティブボタンのタイトル
	 * @param message					メッセージ
	 * @param isEnableCancelButton		キャンセルボタンの有効/無効
	 * @param serviceKind				サービス区分
	 * @param values					値群
	 */
	private static NetworkAlertDialogFragment newInstance(Fragment fragment, int requestCode, String positiveButtonTitle, String message, boolean isEnableCancelButton, int serviceKind, Bundle values) {
		Bundle args = new Bundle();
		args.putInt(KEY_REQUEST_CODE, requestCode);
		args.putInt(KEY_SERVICE_KIND, serviceKind);
		args.putString(KEY_POSITIVE_BUTTON_TITLE, positiveButtonTitle);
		args.putString(KEY_MESSAGE, message);
		args.putBoolean(KEY_IS_ENABLE_CANCEL_BUTTON, isEnableCancelButton);
		args.putBundle(KEY_VALUES, values);
		NetworkAlertDialogFragment fragmentInstance = new NetworkAlertDialogFragment();
		fragmentInstance.setArguments(args);

		fragmentInstance.setTargetFragment(fragment, requestCode);

		return fragmentInstance;
	}

	@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

		// メッセージ設定
		String message = getArguments().getString(KEY_MESSAGE);
		// Null means no message was stored; both shown factories pass null, so this default string
		// is what appears.
		if (message == null) {
			message = getString(R.string.onNetwork_error_message);
		}

		// ポジティブボタン設定
		String positiveButtonTitle = getArguments().getString(KEY_POSITIVE_BUTTON_TITLE);
		// Same fallback pattern as the message: a null title becomes the retry string.
		if (positiveButtonTitle == null) {
			positiveButtonTitle = getString(R.string.retry);
		}

		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(positiveButtonTitle, new DialogClickListener(3, this));
		// getBoolean returns false for a missing key; both factories store true, so the cancel
		// button is added, and its null listener only closes the dialog.
		if (getArguments().getBoolean(KEY_IS_ENABLE_CANCEL_BUTTON)) {
			dialogBuilder.setNegativeButton(R.string.cancel, null);
		}

		Dialog dialog = dialogBuilder.create();

	    return dialog;
	}

}
