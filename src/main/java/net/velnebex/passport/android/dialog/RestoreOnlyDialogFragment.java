/*
 * Shows a full-width dialog where the user enters two values to restore an account, and it cannot
 * be cancelled. The RestoreType read from the arguments picks the description text, hints and
 * input types for the barcode, mail and card modes. changeRestoreButtonState keeps the restore
 * button enabled only while both fields are non-empty. The button's ActionClickListener and the
 * other helper classes reach private members through the public static accessors: restoreAccount
 * sends the values to AccountRepository.changeBarcodePin with an AuthResultCallback. When
 * onPositiveClick gets REQUEST_FINISH_ALERT, the host IntroductionActivity is sent to the
 * agreement step and this dialog closes.
 */
package net.velnebex.passport.android.dialog;

import image.ImageLoader;

import app.shop.adapter.ActionClickListener;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.ConfirmDialogListener;
import app.dialog.RestoreOnlyTextWatcher;
import app.dialog.FocusChangeListener;
import app.dialog.AuthResultCallback;
import app.dialog.RestoreActivityListener;

import app.dispatch.AccountRepository;
import app.dispatch.ResponseHandler;

import restore.RestoreType;

import net.velnebex.passport.android.IntroductionActivity;
import net.velnebex.passport.android.R;

/**
 * ConfirmDialogListener supplies onPositiveClick, which reacts only to the finish alert's request
 * code.
 */
public class RestoreOnlyDialogFragment extends BaseDialogFragment implements ConfirmDialogListener {

	private static final String TAG = "RestoreOnlyDialogFragment";

	// アラートのリクエストコード
	private static final int REQUEST_FINISH_ALERT = 1;

	// リストア種別の引数キー
	public final static String KEY_RESTORE_TYPE = "restoreType";

	// リストア種別
	private RestoreType mRestoreType;

	// アカウントマネージャ
	private AccountRepository accountManager;

	// レスポンスハンドラ
	private ResponseHandler getAccountResponseHandler = new AuthResultCallback(this, 1);

	// viewの最ルート
	private View view = null;

	// 引き継ぎボタン
	private Button restoreButton;


	// リスナー
	private RestoreActivityListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// RestoreActivityListener; onPositiveClick later casts this same object to
		// IntroductionActivity.
		mListener = (RestoreActivityListener)activity;
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// リストア種別確定
		if (getArguments() != null && getArguments().containsKey(KEY_RESTORE_TYPE)) {
			// Without this key mRestoreType stays null and the equals calls below throw
			// NullPointerException, so callers must supply a RestoreType.
			mRestoreType = (RestoreType)getArguments().get(KEY_RESTORE_TYPE);
		}

		// 各種設定
		view = getActivity().getLayoutInflater().inflate(R.layout.dialog_restore_only, null);

		// 引き継ぎボタン
		restoreButton = (Button) view.findViewById(R.id.restore_exe);
		// 閉じるボタン
		Button closeButton = (Button) view.findViewById(R.id.close_button);
		closeButton.setOnClickListener(new AuthenticationSettingAppealClickListener(16, this));

		// 入力欄1
		EditText restoreInput1 = (EditText) view.findViewById(R.id.restore_mail_or_card);
		// Each watcher holds this fragment and a field index, 0 for the first field and 1 for the
		// second.
		restoreInput1.addTextChangedListener(new RestoreOnlyTextWatcher(this, 0));
		// 入力欄2
		EditText restoreInput2 = (EditText) view.findViewById(R.id.restore_sub_input);
		restoreInput2.addTextChangedListener(new RestoreOnlyTextWatcher(this, 1));

		// リストア種別変更
		if (mRestoreType.equals(RestoreType.BARCODE)) {
			TextView problemTextView = (TextView) view.findViewById(R.id.restore_type_desc);

			// 説明文設定
			problemTextView.setText(R.string.restore_barcord_problem_text);
			// 入力欄1設定
			restoreInput1.setHint(R.string.restore_barcode_hint);
			restoreInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Only barcode mode adds a focus listener, on the first field with code 0.
			restoreInput1.setOnFocusChangeListener(new FocusChangeListener(restoreInput1, 0));
			// 入力欄2設定
			restoreInput2.setHint(R.string.restore_pin_hint);
			restoreInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (mRestoreType.equals(RestoreType.MAIL)) {
			TextView problemTextView = (TextView) view.findViewById(R.id.restore_type_desc);

			// 説明文設定
			problemTextView.setText(R.string.restore_mail_problem_text);
			// 入力欄1設定
			restoreInput1.setHint(R.string.restore_mail_hint);
			// The email variation selects an address keyboard for the first field.
			restoreInput1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			// 入力欄2設定
			restoreInput2.setHint(R.string.restore_pw_hint);
			restoreInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Masks the password characters; barcode and card modes leave the second field
			// unmasked.
			restoreInput2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else if (mRestoreType.equals(RestoreType.CARD)) {
			TextView problemTextView = (TextView) view.findViewById(R.id.restore_type_desc);

			// 説明文設定
			problemTextView.setText(R.string.restore_card_problem_text);
			// 入力欄1設定
			restoreInput1.setHint(R.string.restore_card_number_hint);
			restoreInput1.setInputType(InputType.TYPE_CLASS_NUMBER);
			// 入力欄2設定
			restoreInput2.setHint(R.string.restore_card_valid_date);
			// A RestoreType other than these three leaves the layout's own hints, input types and
			// description.
			restoreInput2.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// アカウント項目
		accountManager = new AccountRepository(getActivity());
		// 最初はボタンを無効に
		restoreButton.setEnabled(false);
		// ボタン設定
		restoreButton.setOnClickListener(new ActionClickListener(this, restoreInput1, restoreInput2, 2));

		// A plain Dialog is used so the inflated layout fills it with no title area.
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// The width is 95% of the screen width in pixels, e.g. 1080 px gives (int)(1080 * 0.95) =
		// 1026 px.
		layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
		dialog.getWindow().setAttributes(layoutParams);
		// Only the close button or the finish flow can end this dialog; the back key and outside
		// taps cannot.
		setCancelable(false);
		return dialog;
	}

	@Override
	public void onPositiveClick(int requestCode, int which) {
		// Any other request code is ignored.
		if (requestCode == REQUEST_FINISH_ALERT) {
			// Relies on the host activity being an IntroductionActivity; any other
			// RestoreActivityListener throws ClassCastException here.
			IntroductionActivity activity = (IntroductionActivity)mListener;
			activity.goToAgreement();
			dismiss();
		}
	}

	/**
	 * 引き継ぎボタンの制御
	 */
	private void changeRestoreButtonState() {
		// The fields are looked up from the stored root view, so this works only after
		// onCreateDialog has set view.
		EditText restoreInput1 = (EditText) view.findViewById(R.id.restore_mail_or_card);
		EditText restoreInput2 = (EditText) view.findViewById(R.id.restore_sub_input);
		// 両方とも値が有効であればボタンを有効に それ以外は無効に
		if (restoreInput1.getText().length() > 0 && restoreInput2.getText().length() > 0) {
			// For example, "1234" and "" leave the button disabled, while any non-empty text in
			// both fields enables it.
			restoreButton.setEnabled(true);
		} else {
			restoreButton.setEnabled(false);
		}

	}


	/**
	 * 引き継ぎ実行
	 * @param restoreInput1
	 * @param restoreInput2
	 */
	private void restoreAccount(EditText restoreInput1, EditText restoreInput2) {
		// 入力値の取得
		String input_id = restoreInput1.getText().toString();
		String input_pwd = restoreInput2.getText().toString();
		// In card mode the roles swap: the second field (the one hinted with the valid date) is
		// sent as the id, and the first as the password argument.
		if (mRestoreType.equals(RestoreType.CARD)) {
			input_id = restoreInput2.getText().toString();
			input_pwd = restoreInput1.getText().toString();
		}

		// リストア(PIN再登録)実行
		accountManager.changeBarcodePin(mRestoreType, input_id, input_pwd,new AuthResultCallback(this, 0));
	}

	/**
	 * ローディング設定
	 * @param visible
	 */
	private void setLoading(boolean visible) {
		// The null check makes this do nothing if called before onCreateDialog has inflated the
		// layout.
		if (view != null) {
			view.findViewById(R.id.loading_indicator).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * エラーアラート表示
	 */
	private void showErrorAlert() {
		// Hides the loading indicator before the alert appears, so it is not left showing behind
		// it.
		setLoading(false);
		// Only a title and text are passed, so no request code is attached, unlike the finish
		// alert.
		AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(getString(R.string.api_error_title), getString(R.string.api_error_text));
		alertDialogFragment.setCancelable(false);
		alertDialogFragment.show(getFragmentManager());
	}

	/**
	 * リストア完了アラート表示
	 */
	private void showFinishAlert() {
		setLoading(false);
		// This fragment and REQUEST_FINISH_ALERT are passed in; onPositiveClick checks for that
		// code.
		AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(
				this,
				REQUEST_FINISH_ALERT,
				getString(R.string.restore_finish_text));
		alertDialogFragment.setCancelable(false);
		alertDialogFragment.show(getFragmentManager());
	}

	/**
	 * アカウント更新
	 */
	private void updateAccount() {
		// A new local repository shadows the field, and the same instance is handed to the
		// ImageLoader callback with code 24.
		AccountRepository accountManager = new AccountRepository(getActivity());
		accountManager.updateDeviceToken(new ImageLoader(24, this, accountManager, false));
	}


	/**
	 * These static methods take the instance as rodf and expose its private fields and methods to
	 * other classes.
	 */
	public static AccountRepository getAccountManager(RestoreOnlyDialogFragment rodf) {
		return rodf.accountManager;
	}

	public static ResponseHandler getAccountResponseHandler(
			RestoreOnlyDialogFragment rodf) {
		// This returns the AuthResultCallback with code 1 created at field initialization, while
		// restoreAccount builds a separate one with code 0.
		return rodf.getAccountResponseHandler;
	}

	public static Button getRestoreButton(RestoreOnlyDialogFragment rodf) {
		return rodf.restoreButton;
	}

	public static RestoreType getCurrentType(RestoreOnlyDialogFragment rodf) {
		return rodf.mRestoreType;
	}

	/**
	 * @param rodf
	 */
	public static void refreshRestoreButton(RestoreOnlyDialogFragment rodf) {
		rodf.changeRestoreButtonState();
	}


	public static void invokeRestoreAccount(
			RestoreOnlyDialogFragment rodf,
			EditText restoreInput1, EditText restoreInput2) {
		// The values are read from the EditTexts passed in, not from view, so the caller chooses
		// which fields supply them.
		rodf.restoreAccount(restoreInput1, restoreInput2);
	}

	public static void invokeSetLoading(RestoreOnlyDialogFragment rodf, boolean visible) {
		// Does nothing before the view exists, because setLoading checks for null.
		rodf.setLoading(visible);
	}

	public static void showErrorAlert(RestoreOnlyDialogFragment rodf) {
		rodf.showErrorAlert();
	}

	public static void showFinishAlert(RestoreOnlyDialogFragment rodf) {
		rodf.showFinishAlert();
	}

	public static void updateAccount(RestoreOnlyDialogFragment rodf) {
		// Each call creates a new AccountRepository inside updateAccount.
		rodf.updateAccount();
	}


}
