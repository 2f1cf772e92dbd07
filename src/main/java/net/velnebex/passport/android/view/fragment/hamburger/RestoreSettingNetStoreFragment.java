/*
 * Screen for linking to the net store with a mail address and a password. onCreateView inflates
 * the layout and keeps the two inputs and the button, and onViewCreated attaches one shared text
 * watcher, one editor-action listener and a click listener, each a separate class given this
 * fragment. The button is enabled only while both fields hold text. A positive dialog answer
 * carrying REQUEST_LINK_SUCCESS pops back to the previous screen. Static accessors expose the root
 * view, button, handlers, loader and helper steps to other classes.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.ConfirmDialogListener;
import app.dispatch.ResponseHandler;
import app.dispatch.SimpleLoader;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

/**
 * ネットストア連携画面.
 *
 */
public class RestoreSettingNetStoreFragment extends MujiBaseFragment implements ConfirmDialogListener {
    /** 連携成功ダイアログのリクエストコード　*/
    private static final int REQUEST_LINK_SUCCESS = 1;

    private CustomEditText settingsLoginMailInput;
    private CustomEditText settingsLoginPasswordInput;
    private MaterialButton loginButton;

    /**
     * Root view kept so later helpers can look up the input fields and read its window token.
     */
    private View mView = null;
    // メールアドレス・パスワードの入力監視
    private TextWatcher mTextWatcher = new FieldTextWatcher(this, REQUEST_LINK_SUCCESS);
    /**
     * The watcher, the editor listener and the link handler all get the link-success request code,
     * while the confirm handler gets 0 and the click listener 2.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new EditorActionListener(this, REQUEST_LINK_SUCCESS);
    private View.OnClickListener loginListener = new ActionClickListener(this, 2);

    private ResponseHandler confirmResponseHandler = new RestoreNetStoreCallback(this, 0);
    private ResponseHandler linkResponseHandler = new RestoreNetStoreCallback(this, REQUEST_LINK_SUCCESS);

    /**
     * Stays null until another class stores one through setLinkNetstoreManager; the getter returns
     * whatever was last stored.
     */
    private SimpleLoader linkNetstoreManager;

    @Override
    public androidx.lifecycle.viewmodel.CreationExtras getDefaultViewModelCreationExtras() {
        return androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
    }

    /**
     * 画面表示.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout root's own layout parameters are not applied;
        // the mail hint is then set in code on the TextInputLayout.
        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_restore_netstore, null);
        TextInputLayout support = mView.findViewById(R.id.TextInputs);
        support.setHint(getString(R.string.settings_mail_hint));

        settingsLoginMailInput = mView.findViewById(R.id.settings_login_mail_input);
        settingsLoginPasswordInput = mView.findViewById(R.id.settings_login_password_input);
        loginButton = mView.findViewById(R.id.bt_link);

        return mView;
    }

    /**
     * リスナーの設定
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both fields share the same watcher and editor listener instances, so edits in either
        // field go through the same handling.
        settingsLoginMailInput.addTextChangedListener(mTextWatcher);
        settingsLoginMailInput.setOnEditorActionListener(mOnEditorActionListener);
        settingsLoginPasswordInput.addTextChangedListener(mTextWatcher);
        settingsLoginPasswordInput.setOnEditorActionListener(mOnEditorActionListener);
        loginButton.setOnClickListener(loginListener);
    }

    /**
     * アクションバーの更新.
     */
    @Override
    public void updateActionBar() {
        // 非表示になっていれば表示に戻す
        if (View.GONE == getActivity().findViewById(R.id.app_bar).getVisibility()) {
            getActivity().findViewById(R.id.app_bar).setVisibility(View.VISIBLE);
        }

        clearHeaderItems();

        // タイトルをセット
        setMainTitle(getString(R.string.title_settings_netstore_cooperation),
                getString(R.string.title_settings_netstore_cooperation_en));

        // 戻るを表示
        setButtonBack();
    }

    /**
     * ログインボタン有効/無効制御
     */
    private void changeLoginButtonState() {
        // メールアドレス・パスワードの両方が入力されていれば有効化する
        final AppCompatEditText mMail = mView.findViewById(R.id.settings_login_mail_input);
        final AppCompatEditText mPassword = mView.findViewById(R.id.settings_login_password_input);

        // Looks the fields up again from mView instead of using the stored references; emptying
        // either field disables the button again.
        if(mMail.getText().length() > 0 && mPassword.getText().length() > 0) {
            loginButton.setEnabled(true);
        }
        else{
            loginButton.setEnabled(false);
        }
    }

    /**
     * ローディング表示を切り替える。
     */
    private void setLoading(boolean loading) {
        // Skipped while the fragment is detached, since the loading view belongs to the activity's
        // layout.
        if(getActivity()!=null) {
            getActivity().findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * フォーカスを外してIMEを隠す。
     */
    private void focusOutAndImeHide(){
        //EditView からFocusを外す
        View tempView = mView.findViewById(R.id.settings_login_scroll_view);
        // The scroll view is made focusable so it can take focus away from the edit fields before
        // the keyboard is hidden.
        tempView.setFocusable(true);
        tempView.setFocusableInTouchMode(true);
        tempView.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onMainTabChanged() {
    }

    /**
     * 前の画面へ戻る
     *
     * @param requestCode ダイアログのリクエストコード.
     */
    @Override
    public void onPositiveClick(int requestCode, int resultCode) {
        if (requestCode == REQUEST_LINK_SUCCESS) {
            // Any other request code is ignored and the user stays on this screen.
            getFragmentManager().popBackStack();
        }
    }

    // 他クラスから利用するアクセサ
    public static ResponseHandler getConfirmResponseHandler(RestoreSettingNetStoreFragment fragment) {
        return fragment.confirmResponseHandler;
    }

    public static SimpleLoader getLinkNetstoreManager(RestoreSettingNetStoreFragment fragment) {
        return fragment.linkNetstoreManager;
    }

    public static ResponseHandler getLinkResponseHandler(RestoreSettingNetStoreFragment fragment) {
        return fragment.linkResponseHandler;
    }

    public static MaterialButton getLoginButton(RestoreSettingNetStoreFragment fragment) {
        return fragment.loginButton;
    }

    public static View getRootView(RestoreSettingNetStoreFragment fragment) {
        return fragment.mView;
    }

    public static void setLinkNetstoreManager(RestoreSettingNetStoreFragment fragment, SimpleLoader linkNetstoreManager) {
        fragment.linkNetstoreManager = linkNetstoreManager;
    }

    public static void refreshLoginButtonState(RestoreSettingNetStoreFragment fragment) {
        fragment.changeLoginButtonState();
    }

    public static void hideKeyboard(RestoreSettingNetStoreFragment fragment) {
        fragment.focusOutAndImeHide();
    }

    public static void setLoadingVisible(RestoreSettingNetStoreFragment fragment, boolean loading) {
        fragment.setLoading(loading);
    }
}
