/*
 * Screen with an email field, a password field, a submit button and an underlined "forgot
 * password" label. The submit button is enabled only while both fields hold text. The watcher,
 * editor-action and click listeners are created as field initializers. They are attached in
 * onViewCreated, which runs after onCreateView has inflated the layout and stored the views, so
 * that order is required. Helper listener classes carry out the actual work and reach this
 * fragment's private state through the static accessors at the end. Confirming the dialog finishes
 * the host activity with result code 410.
 */
package net.velnebex.passport.android.fragment.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.input.TextInputWatcher;

import app.dialog.ConfirmDialogListener;
import app.dispatch.AccountRepository;
import ui.SearchEditorActionListener;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

//メール復元(明細設定)
public class RestoreMailFragment extends MujiBaseFragment implements ConfirmDialogListener {
    /**
     * Not assigned anywhere in this class except through setAccountManager, so it stays null until
     * a listener class sets it.
     */
    private AccountRepository accountManager;
    private MaterialButton restoreButton;
    private TextView forgetPassword;
    private CustomEditText settingsRestoreMailInput;
    private CustomEditText settingsRestorePasswordInput;
    /**
     * Root of the inflated layout. It is null before onCreateView, and changeRestoreButtonState
     * and focusOutAndImeHide both look views up through it.
     */
    private View mView = null;
    private static final int REQUEST_RESTORE_SUCCESS = 1;

    /**
     * One watcher instance serves both input fields, so a change in either field reaches the same
     * handler.
     */
    private TextWatcher mTextWatcher = new TextInputWatcher(2, RestoreMailFragment.this);
    // エディター(キーボードのENTERキーをタップ)
    private TextView.OnEditorActionListener mOnEditorActionListener = new SearchEditorActionListener(3, RestoreMailFragment.this);

    @Override
    public void updateActionBar() {
        // メニューを一旦クリアする
        this.clearHeaderItems();
        final String title = getString(R.string.settings_restore_mail);
        final String hint = getString(R.string.settings_message_mail_restore);
        final float textSize = getResources().getDimension(R.dimen.font_xxxsmall_24dp);
        this.setMainTitle(title, hint, textSize);
        this.setButtonBack();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener setters use the view fields assigned in onCreateView, so they can only run
        // after it.
        setTextWatcher();
        setEditorActionListener();
        setLinkListener();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This uses the activity's inflater with no parent, not the inflater and container passed
        // in, so the root's layout_ attributes are not resolved against container.
        mView = getActivity().getLayoutInflater().inflate(R.layout.activity_restore_mail, null);
        TextInputLayout mailIdInput = mView.findViewById(R.id.settings_restore_mail_input_layout);
        mailIdInput.setHint(getString(R.string.settings_restore_mail_input));
        //メール&PWのインスタンス自体生成
        settingsRestoreMailInput = mView.findViewById(R.id.settings_restore_mail_input);
        settingsRestorePasswordInput = mView.findViewById(R.id.settings_restore_password_input);

        //メールIDの「設定する」ボタンのインスタンス生成
        restoreButton = mView.findViewById(R.id.settings_restore_mail_button);
        //パスワードを忘れたラベルのインスタンス生成
        forgetPassword = mView.findViewById(R.id.settings_restore_mail_forget_password);
        // OR-ing the flag keeps the existing paint flags and adds an underline.
        forgetPassword.setPaintFlags(forgetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        return mView;
    }

    /**
     * リスナー
     */
    private void setTextWatcher() {
        settingsRestoreMailInput.addTextChangedListener(mTextWatcher);
        settingsRestorePasswordInput.addTextChangedListener(mTextWatcher);
    }

    /**
     * リスナー
     */
    private void setEditorActionListener() {
        settingsRestoreMailInput.setOnEditorActionListener(mOnEditorActionListener);
        settingsRestorePasswordInput.setOnEditorActionListener(mOnEditorActionListener);
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * textWatcher(テキストの内容に変化があった場合に通知を返す)
     */
    private void changeRestoreButtonState() {

        // The views are looked up again from mView rather than taken from the fields; the ids are
        // the same, so they are the same views.
        CustomEditText mailEdittext = (CustomEditText) mView.findViewById(R.id.settings_restore_mail_input);
        CustomEditText passwordEdittext = (CustomEditText) mView.findViewById(R.id.settings_restore_password_input);

        // ボタン活性チェック
        if (mailEdittext.getText().length() > 0 && passwordEdittext.getText().length() > 0) {
            restoreButton.setEnabled(true);

        } else {
            restoreButton.setEnabled(false);
        }
    }

    /**
     * 「設定する」のリスナー
     */
    private View.OnClickListener restoreListener = new RestoreMailClickListener(RestoreMailFragment.this, 0);

    /**
     * 「パスワードを忘れたらこちら」のリスナー
     */
    private View.OnClickListener forgetPasswordListener = new RestoreMailClickListener(RestoreMailFragment.this, 1);

    /**
     * リスナー
     */
    private void setLinkListener() {
        //設定ボタン
        restoreButton.setOnClickListener(restoreListener);
        //パスワードを忘れたこちらのクリック
        forgetPassword.setOnClickListener(forgetPasswordListener);

    }

    /**
     * ダイアログの「OK」ボタンタップ時
     *
     * @param requestCode リクエストコード
     * @param position    ポジション
     */
    @Override
    public void onPositiveClick(int requestCode, int position) {
        // The result is the same whatever the requestCode or position: code 410 with an empty
        // Intent, and then the activity closes.
        getActivity().setResult(410, new Intent());
        getActivity().finish();
    }

    @Override
    public void onMainTabChanged() {

    }

    /**
     * フォーカスアウト、キーボード隠す
     */
    private void focusOutAndImeHide() {
        //フォーカスアウト
        View parent = mView.findViewById(R.id.rootScrollView);
        // Making the scroll root focusable, even in touch mode, lets it take focus away from the
        // text fields before the keyboard is hidden.
        parent.setFocusable(true);
        parent.setFocusableInTouchMode(true);
        parent.requestFocus();    //他の項目などへフォーカスを移動
        //キーボードを閉じる
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * アニメーションの制御
     *
     * @param isLoading true: 表示 false: 非表示
     */
    private void setLoading(boolean isLoading) {
        // Returns without doing anything when the fragment is no longer attached to an activity.
        if (getActivity() == null) {
            return;
        }
        // The indicator belongs to the activity's layout, not this fragment's mView.
        getActivity().findViewById(R.id.loadingIndicator).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    // 以下、リスナークラスからのアクセス用
    public static AccountRepository getAccountManager(RestoreMailFragment fragment) {
        return fragment.accountManager;
    }

    public static View getContentView(RestoreMailFragment fragment) {
        return fragment.mView;
    }

    public static MaterialButton getRestoreButton(RestoreMailFragment fragment) {
        return fragment.restoreButton;
    }

    /**
     * This is the only place in this class that assigns accountManager.
     */
    public static void setAccountManager(RestoreMailFragment fragment, AccountRepository accountManager) {
        fragment.accountManager = accountManager;
    }

    /**
     * Each static bridge below simply forwards to one private method, so listener classes can
     * trigger it.
     */
    public static void refreshRestoreButtonState(RestoreMailFragment fragment) {
        fragment.changeRestoreButtonState();
    }

    public static void hideKeyboard(RestoreMailFragment fragment) {
        fragment.focusOutAndImeHide();
    }

    public static void showLoading(RestoreMailFragment fragment, boolean isLoading) {
        fragment.setLoading(isLoading);
    }
}
