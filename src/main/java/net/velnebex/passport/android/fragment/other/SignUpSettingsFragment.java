/*
 * Screen for linking and unlinking Google and Apple sign-in, where Google is code 7 and Apple is
 * code 8 in every switch here. onStart creates a new AccountRepository and requests account data
 * with this fragment as the callback target. Listener classes then use the static accessors to
 * store the account and apply it. Applying an account restyles each button and assigns its
 * listener according to whether the service is linked. Confirming the unlink dialog starts
 * SnsLoginLoader with the matching unlink type. Results from the login screen arrive through
 * callBack, whichever path delivers them.
 */
package net.velnebex.passport.android.fragment.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dialog.SnsConnectTarget;

import app.dispatch.AccountRepository;
import app.dispatch.SnsLoginLoader;

import app.headers.SnsLinkListener;

import app.support.CommonUtils;

import format.DateFormatter;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.SelectDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.web.GeneralWebFragment;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.view.viewutil.RequestCode;

// SNS連携
public class SignUpSettingsFragment extends MujiBaseFragment implements SnsConnectTarget {

    /** アカウント管理 */
    private AccountRepository accountManager;
    /** アカウント情報 */
    private Account mAccount;
    /** Viewホルダー */
    private View mView;
    /**
     * Of these four, only the Google and Apple values are used in this class, as the type passed
     * to loginWithSns.
     */
    public static final String UNLINK_TYPE_FACEBOOK = "facebook";
    public static final String UNLINK_TYPE_TWITTER = "twitter";
    public static final String UNLINK_TYPE_GOOGLE = "google";
    public static final String UNLINK_TYPE_APPLE = "apple";

    @Override
    public void updateActionBar() {
        // メニューを一旦クリアする
        this.clearHeaderItems();
        final String title = this.getString(R.string.settings_sign_up_settings);
        final String hint = this.getString(R.string.settings_meg_sns_linkage);
        this.setMainTitle(title, hint);
        this.setButtonBack();
    }

    /**
     * Both callBackFromFragment and onActivityResult delegate here, so a login result is handled
     * the same way whichever route delivers it.
     */
    private void callBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.LOGIN.getCode()) {
            // RESULT_OK re-fetches the account so the buttons show the new link state. Result 2
            // finishes the activity, and any other result is ignored.
            if (resultCode == Activity.RESULT_OK) {
                String loginType = data.getStringExtra("type");
                getAccountInfo();
            } else if (resultCode == 2) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void callBackFromFragment(int requestCode, int resultCode, Intent data) {
        super.callBackFromFragment(requestCode, resultCode, data);
        callBack(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callBack(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // アカウント情報取得
        getAccountInfo();
    }

    @Override
    public void onMainTabChanged() {

    }

    @Override
    public void onStop() {
        // Cancels the request on the repository made by the latest getAccountInfo call; onStart
        // always creates one before this can run.
        this.accountManager.cancel();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_sign_up_settings, container, false);
        String barcodeNo = "";
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        barcodeNo = sharedPreferences.getString("barcodeNo", "");
        // Falls back to an empty string when no barcode number is stored, so setText and
        // toSpeechText always get a non-null value.
        if (barcodeNo == null || barcodeNo.equals("")) {
            barcodeNo = "";
        }
        final TextView barcodeNoText = mView.findViewById(R.id.barcode_no);
        barcodeNoText.setText(barcodeNo);
        // Screen readers get the text from DateFormatter.toSpeechText instead of the raw digits
        // shown on screen.
        final String barcodeNoAccessible = DateFormatter.toSpeechText(getContext(), barcodeNo);
        barcodeNoText.setContentDescription(barcodeNoAccessible);

        // The back button is part of this screen's layout (mView).
        mView.findViewById(R.id.sign_up_settings_back).setOnClickListener(new SignUpSettingsClickListener(SignUpSettingsFragment.this, 0));
        // The net-account button opens the login web page (ForwardingClickListener position 1).
        mView.findViewById(R.id.net_account_button).setOnClickListener(new ForwardingClickListener(1, 0, this));
        return mView;
    }

    /**
     * アカウント情報の取得
     */
    private void getAccountInfo() {
        // A new repository is made on every call, so a reload replaces the previous one, and
        // onStop cancels only the latest one.
        this.accountManager = new AccountRepository(getActivity());
        this.accountManager.requestWithCallback(new io.grpc.okhttp.internal.MultiPurposeCallback(18, SignUpSettingsFragment.this), true);
    }

    /**
     *  登録済みのアカウント情報を画面に反映
     */
    private void setAccountData(@NonNull final Account account) {
        // Each call updates one button: hasGoogleId drives code 7 and hasAppleId drives code 8.
        updateLoginState(7, account.hasGoogleId());
        updateLoginState(8, account.hasAppleId());
    }

    @NonNull
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     *  ログイン・連携解除状態により
     *  ボタンのスタイルを変更する
     * @param code  ログインタイプ
     * @param  active ログイン状態  true: ログイン済み false:ログイン未済
     */
    private  void updateLoginState(int code,boolean active){
        // Style and listener are set separately; each one looks the button up again by code.
        this.setButtonStyle(code, active);
        this.setLinkButtonListener(code, active);
    }

    /**
     * ログイン・連携解除状態により
     * ボタンのスタイルを変更する
     *
     * @param code  ログインタイプ
     * @param  active ログイン状態  true: ログイン済み false:ログイン未済
     */
    private void setButtonStyle(int code, boolean active) {
        // Only codes 7 and 8 map to a button id in getLoginButton.
        Button linkButton = (Button)getLoginButton(code);
        if (active) {
            linkButton.setText(getString(R.string.settings_button_disconnect_sns));
            linkButton.setContentDescription(getString(R.string.settings_acc_button_disconnect_sns));
            linkButton.setTextColor(getResources().getColor(R.color.clr_OffTextColor));
            linkButton.setBackground(getResources().getDrawable(R.drawable.m_clr_fff_b));
        } else {
            linkButton.setText(getString(R.string.settings_button_connect_sns));
            linkButton.setContentDescription(getString(R.string.settings_acc_button_connect_sns));
            linkButton.setTextColor(getResources().getColor(R.color.clr_OnTextColor));
            linkButton.setBackground(getResources().getDrawable(R.drawable.c_clr_b_main_b));
        }
    }

    /**
     * ログイン・連携解除 ボタンリスナーを設定する
     *
     * @param code  ボタン
     * @param established ログイン状態
     */
    private void setLinkButtonListener(int code, boolean established) {
        View view = getLoginButton(code);
        // A linked button forwards with its code as the position. An unlinked one gets
        // SignUpSettingsClickListener 1 for Google or 2 for Apple. Other codes get no listener in
        // this branch.
        if(established) {//連携解除遷移ボタン
            view.setOnClickListener(new ForwardingClickListener(code, 0, this));
        } else {
            switch( code) {

                case  7://Googleログイン遷移ボタン
                    view.setOnClickListener(new SignUpSettingsClickListener(SignUpSettingsFragment.this, 1));
                    break;

                case 8://Appleログイン遷移ボタン
                    view.setOnClickListener(new SignUpSettingsClickListener(SignUpSettingsFragment.this, 2));
                    break;
            }
        }

    }

    /**
     *  login・連携解除ボタン取得
     */
    @SuppressLint("ResourceType")
    private View getLoginButton(int code){
        // Stays -1 when the code is neither 7 nor 8.
        int buttonId = -1;
        switch(code){
            case 7://Googleログインボタン
                buttonId = R.id.google_button;
                break;

            case 8://Apple
                buttonId = R.id.apple_button;
                break;
        }
        return mView.findViewById(buttonId);
    }

    /**
     * 連携解除ダイアログ表示
     *
     * @param code  ログインタイプ
     */
    private void showUnlinkDialog(int code) {
        String titleInfo = getString(R.string.settings_info);
        String msg = getString(R.string.settings_meg_save_confirm);
        String okText = getString(R.string.common_label_button_ok);
        String cancel = getString(R.string.common_label_button_cancel);

        Bundle data = new Bundle();
        // Stays 0 for codes other than 7 and 8. onSelectDialogPositiveClick matches dialogId
        // against these same UNLINK_DIALOG codes.
        int dialogCode = 0;

        switch(code) {
            case 7:
                dialogCode = RequestCode.UNLINK_DIALOG_GOOGLE.getCode();
                break;
            case 8:
                dialogCode = RequestCode.UNLINK_DIALOG_APPLE.getCode();
                break;
        }
        // The extras bundle is passed empty.
        SelectDialogFragment.newInstance(this, dialogCode, okText, cancel, titleInfo, msg, data).show(getFragmentManager());
    }
    @Override
    public void cancel(int requestCode) {
    }

    public void onSelectDialogPositiveClick(int dialogId, int position, Bundle extras) {
        // typeName stays empty and is passed as the third argument to loginWithSns.
        String typeName = "";
        if (RequestCode.UNLINK_DIALOG_GOOGLE.getCode() == dialogId) {
            // The unlink starts only once an account has been stored through setAccount. Otherwise
            // confirming does nothing, and no loading indicator is shown.
            if (this.mAccount != null) {
                // The indicator is shown before the request starts; listener classes hide it
                // through hideLoading.
                setLoading(true);
                SnsLoginLoader snsLoginLoader = new SnsLoginLoader(getActivity());
                snsLoginLoader.loginWithSns(new SnsLinkListener(7, SignUpSettingsFragment.this), UNLINK_TYPE_GOOGLE, typeName);
            }
        } else if (RequestCode.UNLINK_DIALOG_APPLE.getCode() == dialogId) {
            if (this.mAccount != null) {
                setLoading(true);
                SnsLoginLoader snsLoginLoader = new SnsLoginLoader(getActivity());
                snsLoginLoader.loginWithSns(new SnsLinkListener(8, SignUpSettingsFragment.this), UNLINK_TYPE_APPLE, typeName);
            }
        }
    }

    public void onSelectDialogNegativeClick(int dialogId, int position, Bundle extras) {

    }

    /**
     * アカウントアニメーションの制御
     *
     * @param isLoading true: 表示 false: 非表示
     */
    private void setLoading(boolean isLoading) {
        if (getActivity() == null) {
            return;
        }
        // Also returns when the host activity's layout has no loadingIndicator view.
        if (getActivity().findViewById(R.id.loadingIndicator) == null) {
            return;
        }
        getActivity().findViewById(R.id.loadingIndicator).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * WebView画面を表示
     */
    private void showWebViewDialog(int code) {

        Bundle data = new Bundle();
        // The code travels to LoginFragment under login_type. openLoginWebView always supplies 6.
        data.putInt("login_type", code);

        //次画面遷移
        showNext(new LoginFragment(), data, SignUpSettingsFragment.this, RequestCode.LOGIN.getCode());

    }

    @Override
    public void connectAlreadyShowHelp(int code) {
        // The base URL and help path come from application resources. The code argument is not
        // used, so every code opens the same help page.
        final String domain = MujiApplication.instance.getString(R.string.muji_passport_base_url_pc);
        final String path = MujiApplication.instance.getString(R.string.common_help_page_path);
        final String joinedUrl = CommonUtils.joinUrlPath(domain, path, false);
        final Bundle data = new Bundle();
        data.putString("url", joinedUrl);
        data.putBoolean("noTitle", true);
        // This opens as a modal GeneralWebFragment, with noTitle set to true in its arguments.
        this.showModal(GeneralWebFragment.class, data);
    }

    // 以下、リスナークラスからのアクセス用
    public static Account getAccount(SignUpSettingsFragment fragment) {
        return fragment.mAccount;
    }

    public static void setAccount(SignUpSettingsFragment fragment, Account account) {
        fragment.mAccount = account;
    }

    /**
     *  アカウント情報を再取得する
     */
    public static void reloadAccountInfo(SignUpSettingsFragment fragment) {
        // Creates a new repository and request, just as onStart does.
        fragment.getAccountInfo();
    }

    public static void applyAccountData(SignUpSettingsFragment fragment, Account account) {
        fragment.setAccountData(account);
    }

    public static void hideLoading(SignUpSettingsFragment fragment) {
        fragment.setLoading(false);
    }

    public static void openUnlinkDialog(SignUpSettingsFragment fragment, int code) {
        fragment.showUnlinkDialog(code);
    }

    public static void openLoginWebView(SignUpSettingsFragment fragment) {
        // Always passes 6 as login_type, a value separate from the 7 and 8 button codes.
        fragment.showWebViewDialog(6);
    }

    public static void resetLoginState(SignUpSettingsFragment fragment, int code) {
        // Restores the unlinked style and the connect listener for that button, without fetching
        // the account again.
        fragment.updateLoginState(code, false);
    }

}
