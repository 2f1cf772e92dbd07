/*
 * Builds a list dialog from a string array that the static factories store in the fragment
 * arguments. Every factory ends in the four-argument one, which stores the request code, an
 * optional title and the choices in a Bundle. When a caller fragment is given, it is also
 * registered as the target with the same request code. onCreateDialog reads the same keys back to
 * build an AlertDialog with the items and a cancel button.
 */
package net.velnebex.passport.android.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.ListClickListener;

import net.velnebex.passport.android.R;

/**
 * リストダイアログクラス
 *
 */
public class ListDialogFragment extends BaseDialogFragment {

	// 引数
	public final static String KEY_REQUEST_CODE = "requestCode";
	public final static String KEY_TITLE = "title";
	public final static String KEY_CHOICES = "choices";

	/**
	 * インスタンス生成
	 * @param fragment
	 * @param requestCode
	 * @param choices
	 */
	public static ListDialogFragment newInstance(Fragment fragment, int requestCode, String[] choices) {
		// A null title is stored, so onCreateDialog skips setTitle and the dialog has no title.
		return newInstance(fragment, requestCode, null, choices);
	}

	/**
	 * インスタンス生成
	 * @param requestCode
	 * @param title
	 * @param choices
	 */
	public static ListDialogFragment newInstance(int requestCode, String title, String[] choices) {
		// With no fragment, no target is registered and the request code exists only in the
		// arguments.
		return newInstance(null, requestCode, title, choices);
	}

	/**
	 * インスタンス生成
	 * @param fragment
	 * @param requestCode
	 * @param title
	 * @param choices
	 */
	public static ListDialogFragment newInstance(Fragment fragment, int requestCode, String title, String[] choices) {
		Bundle args = new Bundle();
		args.putInt(KEY_REQUEST_CODE, requestCode);
		args.putString(KEY_TITLE, title);
		args.putStringArray(KEY_CHOICES, choices);

		ListDialogFragment fragmentInstance = new ListDialogFragment();
		fragmentInstance.setArguments(args);
		// The target is optional here: a null fragment just skips registration.
		if (fragment != null) {
			fragmentInstance.setTargetFragment(fragment, requestCode);
		}

		return fragmentInstance;
	}


	@Override
public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

		// タイトル
		String title = getArguments().getString(KEY_TITLE);
		if (title != null) {
			dialogBuilder.setTitle(title);
		}

		// 項目リスト
		String[] choices = getArguments().getStringArray(KEY_CHOICES);
		// The listener gets this fragment, code 1 and the same array read from the arguments.
		dialogBuilder.setItems(choices, new ListClickListener(this, 1, choices));
		// A null listener means tapping cancel only closes the dialog.
		dialogBuilder.setNegativeButton(R.string.cancel, null);
		Dialog dialog = dialogBuilder.create();
		return dialog;
	}

}
