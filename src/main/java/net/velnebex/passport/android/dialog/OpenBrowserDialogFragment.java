/*
 * Asks the user to confirm opening a browser. The URL, request code and an optional data Bundle
 * are kept in the arguments for whatever handles the yes button. The two short factories use
 * request code 1 and no data, while only the full one accepts a custom code and data. Yes gets a
 * DialogClickListener with code 4 and this fragment, and no just closes the dialog.
 */
package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.DialogClickListener;

import net.velnebex.passport.android.R;

/**
 * ブラウザ起動ダイアログクラス
 *
 */
public class OpenBrowserDialogFragment extends BaseDialogFragment {

	// 引数
	public final static String KEY_REQUEST_CODE = "request_code";
	public final static String KEY_URL = "url";
	public final static String KEY_DATA = "data";

	/**
	 * インスタンス生成
	 * @param url
	 */
	public static OpenBrowserDialogFragment newInstance(String url) {
		// With no fragment, no target is registered and only the arguments carry the URL.
		return newInstance(1, url, null, null);
	}

	/**
	 * インスタンス生成
	 * @param url
	 * @param fragment
	 */
	public static OpenBrowserDialogFragment newInstance(String url, Fragment fragment) {
		return newInstance(1, url, fragment, null);
	}

	/**
	 * インスタンス生成
	 * @param requestCode
	 * @param url
	 * @param fragment
	 * @param data
	 */
	public static OpenBrowserDialogFragment newInstance(int requestCode, String url, Fragment fragment, Bundle data) {
		Bundle args = new Bundle();
		args.putInt(KEY_REQUEST_CODE, requestCode);
		args.putString(KEY_URL, url);
		args.putBundle(KEY_DATA, data);
		OpenBrowserDialogFragment fragmentInstance = new OpenBrowserDialogFragment();
		// Target registration is skipped when the fragment is null, as in newInstance(url).
		if (fragment != null) {
			fragmentInstance.setTargetFragment(fragment, requestCode);
		}
		fragmentInstance.setArguments(args);

		return fragmentInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

		// The message is fixed, and the URL is not shown; it stays in the arguments under KEY_URL.
		dialogBuilder.setMessage(R.string.open_browser_confirm);
		dialogBuilder.setPositiveButton(R.string.yes, new DialogClickListener(4, this));
		dialogBuilder.setNegativeButton(R.string.no, null);

		Dialog dialog = dialogBuilder.create();

		return dialog;
	}

}
