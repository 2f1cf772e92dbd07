/*
 * Shows a full-width custom dialog announcing a version update, with update, close and exit
 * buttons. Each button gets a VersionUpClickListener holding this fragment and code 0, 1 or 2
 * respectively. newInstance takes no arguments and makes the fragment non-cancellable.
 * onCreateDialog sets the flag again, so only the three buttons can close the dialog.
 */
package net.velnebex.passport.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.dialog.VersionUpClickListener;

import net.velnebex.passport.android.R;

/**
 * バージョンアップダイアログフラグメント
 *
 */
public class VersionUpDialogFragment extends BaseDialogFragment {

	private static final String TAG = "VersionUpDialogFragment";

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	/**
	 * インスタンス生成
	 */
	public static VersionUpDialogFragment newInstance() {
		VersionUpDialogFragment fragmentInstance = new VersionUpDialogFragment();
		// The flag is set before the fragment is shown, so it applies from the first display.
		fragmentInstance.setCancelable(false);
		return fragmentInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// 各種設定
		View view = View.inflate(getContext(), R.layout.dialog_version_up, null);
		// メッセージ
		TextView tv = (TextView) view.findViewById(R.id.dialog_version_up_message);
		// The message comes from a fixed string resource, not from the arguments.
		tv.setText(getString(R.string.version_up_message));

		// アップデートボタン
		view.findViewById(R.id.dialog_version_up_update_button).setOnClickListener(
				new VersionUpClickListener(this, 0));
		// 閉じるボタン
		view.findViewById(R.id.close_button).setOnClickListener(
				new VersionUpClickListener(this, 1));
		// 終了ボタン
		view.findViewById(R.id.dialog_version_up_exit_button).setOnClickListener(
				new VersionUpClickListener(this, 2));

		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);

		// getWindow can return null; in that case the width change is skipped, and otherwise 95%
		// of screen width is used, e.g. 720 px becomes 684 px.
		if (dialog.getWindow() != null) {
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
			dialog.getWindow().setAttributes(layoutParams);
		}
		setCancelable(false);
		return dialog;
	}
}
