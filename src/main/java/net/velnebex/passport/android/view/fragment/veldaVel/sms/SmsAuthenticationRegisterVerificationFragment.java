/*
 * Drives the screen where the user enters the SMS code to register SMS authentication.
 * onCreateView decodes the stored pay UUID and creates an SmsAuthManager. onViewCreated then wires
 * the listeners and calls start(), which fetches the SMS auth setting. Network results and clicks
 * arrive in the handler and listener classes of the sms.handlers package, which reach this class's
 * private state only through the static accessors at the end. Along that path, sends are limited
 * per day through SharedPreferences, onVerificationSuccess starts the auth-method update, and
 * onRegistrationComplete pushes the completion screen, while isInitialDisplay, smsAuthManager and
 * the loading overlay are shared throughout.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.sms;

import sms.handlers.SmsAuthRegisterVerificationClickListener;
import sms.handlers.SmsAuthRegisterVerificationCallback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.viewmodel.CreationExtras;

import validator.AuthCodeValidator;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.ReSendRequestTarget;
import app.dialog.SendLimitTarget;

import providers.MultiPurposeHandler;

import app.dispatch.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import manager.SmsAuthManager;
import manager.UpdatePayAuthMethodRequest;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import app.support2.LocaleConstants;
import uuid.PayUuidUtil;
import format.DateFormatter;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.SmsCodeReSendDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.web.GeneralWebFragment;
import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationCompleteFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

/**
 * Besides watching the code field's text and editor actions, the class answers the
 * SendLimitTarget, ReSendRequestTarget and ActionBarListener interfaces; its overrides include
 * details, reSendRequestCode and updateActionBar.
 */
public class SmsAuthenticationRegisterVerificationFragment extends MujiBaseFragment
        implements TextWatcher, TextView.OnEditorActionListener, SendLimitTarget, ReSendRequestTarget,
        ActionBarListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use these same
     * constants.
     */
    private static final String IS_USE_DELIVERY_TEL_NO = "isUseDeliveryTelNo"; // 配送先電話番号使用フラグ
    private static final String TEL_NO = "telNo";// 登録用電話番号
    /**
     * trySetSMSAuthSetting blocks a send when the same-day count is 10 or more, so a stored count
     * of 9 still sends.
     */
    private static final int CODE_SEND_LIMIT = 10; // 認証コードの送信制限回数
    /**
     * isEnableForVerificationButton enables the button only at exactly this length, on top of the
     * validator checks.
     */
    private static final int INPUT_NUMBER_MAX = 6; // SMS認証コード入力の最大桁数
    private View mView;
    private TextInputLayout textInputLayout;

    // SMS認証コード入力フィールド
    private CustomEditText authenticationCodeEdit;

    // 認証コード再送リンク
    private TextView reSendLink;
    private ConstraintLayout sendSuccessArea; // メッセッージ表示、コード再送表示枠
    private TextView telNumber; // 認証コード送信先の電話番号

    /**
     * Cleared only by showCodeInput; while it is true, getSmsAuthSettingInfo uses the first
     * setting handler and setOnBackPressedEnable does nothing.
     */
    private boolean isInitialDisplay = true; // 初期表示フラグ

    // 認証ボタン
    private MaterialButton nextButton;
    /**
     * setSMSAuthSetting and verifySMSAuthCode each replace this with a new instance, so
     * onBackPressed cancels whichever manager was created last.
     */
    private SmsAuthManager smsAuthManager;
    private String uuid;
    private String authenticationCode;
    private SMSAuthSetting smsAuthSetting;
    private boolean isUseDeliveryTelNo; // 配送先電話番号使用フラグ
    private String sendTelNo; // 登録用電話番号
    /**
     * Stays empty until a callback calls setRegistrationCode; verifySMSAuthCode sends it together
     * with the entered code.
     */
    private String registrationCode = "";

    private String lastRequestDateString; // 保存してある認証コード送信日時
    private String nowDateString; // 現在の日付
    private boolean isLastRequestDate; // 同一日付の場合にTrue
    /**
     * Same-day send count that trySetSMSAuthSetting loads from preferences and callbacks read and
     * write through getRequestCount and setRequestCount; on a different day it is not reloaded and
     * keeps its previous value.
     */
    private int requestExecCount;

    /****** 認証ボタン アクション *********************************************************************************/
    private View.OnClickListener onClickForConfirm = new SmsAuthRegisterVerificationClickListener(this, 0);
    /**
     * The five handlers are one callback class with different indices, each used for one request:
     * 0 and 1 for the setting fetch on first display and afterwards, 2 for setting the SMS
     * setting, 3 for code verification and 4 for the auth-method update.
     */
    private ResponseHandler getSMSAuthSettingHandler = new SmsAuthRegisterVerificationCallback(this, 0);
    private ResponseHandler verifyApiFailedGetSMSAuthSettingHandler = new SmsAuthRegisterVerificationCallback(this, 1);
    private ResponseHandler setSMSAuthSettingHandler = new SmsAuthRegisterVerificationCallback(this, 2);
    private ResponseHandler verifySMSAuthCodeHandler = new SmsAuthRegisterVerificationCallback(this, 3);
    private ResponseHandler updatePayAuthMethodHandler = new SmsAuthRegisterVerificationCallback(this, 4);

    /**
     * onCreate reads these arguments back with getArguments(), so the fragment must be built here
     * or that call returns null there.
     */
    public static SmsAuthenticationRegisterVerificationFragment newInstance(boolean isUseDeliveryTelNo,
            String sendTelNo) {
        SmsAuthenticationRegisterVerificationFragment fragment = new SmsAuthenticationRegisterVerificationFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_USE_DELIVERY_TEL_NO, isUseDeliveryTelNo);
        arguments.putString(TEL_NO, sendTelNo);
        fragment.setArguments(arguments);
        return fragment;
    }

    // SMS認証設定情報を取得する
    private void getSmsAuthSettingInfo() {
        // On first display the back key is left alone, since setOnBackPressedEnable would return
        // early anyway; later calls, such as from onVerificationError, use the second handler and
        // block the back key while loading.
        if (isInitialDisplay) {

            setLoading(true);
            smsAuthManager.fetchSmsAuthSetting(getSMSAuthSettingHandler); // SMS認証設定情報の取得

        } else {

            setLoading(true);
            setOnBackPressedEnable(false);
            smsAuthManager.fetchSmsAuthSetting(verifyApiFailedGetSMSAuthSettingHandler); // SMS認証設定情報の取得
        }
    }

    /**
     * Returns false if either validator throws IllegalArgumentException, otherwise requires
     * exactly INPUT_NUMBER_MAX characters; a five-character code that passes both validators still
     * gives false, a six-character one gives true.
     */
    private boolean isEnableForVerificationButton(String code) {
        try {
            AuthCodeValidator.validateFormat(code);
            AuthCodeValidator.validateLength(code);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return code.length() == INPUT_NUMBER_MAX;
    }

    // SMS認証コード最終送信日を確認する
    private boolean isLastRequestDate() {
        boolean isLast = false;
        // Today's date is formatted as yyyyMMdd in the Japan locale and kept in nowDateString,
        // which callbacks read through getRequestDate; only an exactly equal stored string counts
        // as the same day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", LocaleConstants.japanLocale);
        // 現在の日時を取得
        Date now = new Date();
        nowDateString = simpleDateFormat.format(now);

        AppUtils.logCaller();
        // 日付が保存されているかチェックする
        if (TextUtils.isEmpty(lastRequestDateString)) {
            AppUtils.logCaller();
            return isLast;
        }

        AppUtils.logCaller();
        // 今日の日付と保存してある日付が同じかチェックする
        if (lastRequestDateString.equals(nowDateString)) {
            isLast = true;
        }

        return isLast;
    }

    // 認証完了画面へ
    private void nextAuthenticationComplete() {
        AuthenticationCompleteFragment authenticationCompleteFragment = new AuthenticationCompleteFragment();
        pushFragment(authenticationCompleteFragment);
    }

    /**
     * Runs on every text change and from updateButtonState, reading authenticationCode, which
     * holds the field's latest text.
     */
    private void setEnableForConfirm() {
        boolean isEnable = isEnableForVerificationButton(authenticationCode);
        nextButton.setEnabled(isEnable);
    }

    // フォーカスをセットしてキーボードを表示する
    private void setFocusEditText(CustomEditText editText) {
        // Puts the cursor after any existing text, then sets the window's soft-input mode and also
        // forces the keyboard open through InputMethodManager; needs an attached activity.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    // API通信時のローディング
    private void setLoading(boolean loading) {
        // The progress overlay is toggled on the inflated view even when the fragment's view is
        // gone, but the window flag that blocks every touch is only changed while getView() is
        // non-null, and stays set until setLoading(false).
        mView.findViewById(R.id.progress_container).setVisibility(loading ? View.VISIBLE : View.GONE);
        if (getView() == null)
            return;
        if (loading)
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        else
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    // 端末の戻るボタン押下によるbackPress可否
    private void setOnBackPressedEnable(boolean enabled) {

        // Does nothing during initial display; otherwise the hosting activity must be a
        // ModalActivity, or the cast throws ClassCastException.
        if (isInitialDisplay) {
            return;
        }
        ((ModalActivity) getActivity()).backPressEnabled = enabled;
    }

    // SMS認証設定情報を設定する
    private void setSMSAuthSetting() {
        setLoading(true);
        setOnBackPressedEnable(false);

        // The number is sent only when the delivery number is not used; with the flag true, or
        // with an empty sendTelNo, SMSTelNo is left out of the parameters.
        String telNo = "";
        if (!isUseDeliveryTelNo) {
            telNo = sendTelNo;
        }

        Context context = getContext();
        // A new manager replaces the current one, and its context and uuid fields are set before
        // the request is sent.
        smsAuthManager = new SmsAuthManager(context);
        smsAuthManager.context = context;
        smsAuthManager.uuid = uuid;
        ResponseCallback params = MultiPurposeHandler.buildParams(context);
        params.putEntry("UUID", uuid);
        params.putEntry("useDeliveryTelNo", Boolean.toString(isUseDeliveryTelNo));
        if (!TextUtils.isEmpty(telNo)) {
            params.putEntry("SMSTelNo", telNo);
        }
        // The endpoint is the pay API base URL joined with the set-setting path; the response goes
        // to setSMSAuthSettingHandler.
        smsAuthManager.sendRequest(CommonUtils.joinPath(context.getString(R.string.url_pay_api),
                context.getString(R.string.api_set_sms_auth_setting)), setSMSAuthSettingHandler, params, false);
    }

    // ユーザ認証方法の更新後、画面遷移
    private void updateUserAuthentication() {
        // Registers SMS as the pay auth type for the decoded uuid; reached through
        // onVerificationSuccess.
        UpdatePayAuthMethodRequest updatePayAuthMethodRequest = new UpdatePayAuthMethodRequest(getContext(), uuid,
                AuthType.SMS);
        setLoading(true);
        setOnBackPressedEnable(false);
        updatePayAuthMethodRequest.execute(updatePayAuthMethodHandler);
    }

    private void verifySMSAuthCode() {
        // The manager carries the code held in authenticationCode at click time plus
        // registrationCode.
        smsAuthManager = new SmsAuthManager(getContext(), uuid, authenticationCode,
                registrationCode);

        setLoading(true);
        setOnBackPressedEnable(false);
        smsAuthManager.verifyCode(verifySMSAuthCodeHandler);

    }

    // SMS認証コード再送信アラート(テキスト)表示
    private void showResendDialog() {
        // The dialog is given this fragment, which implements ReSendRequestTarget.
        SmsCodeReSendDialogFragment.newInstance(this).show(getFragmentManager());
    }

    // SMS認証規制アラート表示
    private void showAuthLockDialog() {
        showErrorDialog(getResources().getString(R.string.veldavel_mobile_app_002_2021),
                getResources().getString(R.string.veldavel_mobile_app_002_2020));
    }

    // 認証コード再送信
    private void trySetSMSAuthSetting() {
        SharedPreferences sp;
        // A null or empty stored date becomes empty, which isLastRequestDate treats as no earlier
        // send.
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        lastRequestDateString = sp.getString("smsLastRequestDate", "");
        if (lastRequestDateString == null || lastRequestDateString.equals("")) {
            lastRequestDateString = "";
        }
        isLastRequestDate = isLastRequestDate();
        // 同一日の時10回送信しているかチェック
        if (isLastRequestDate) {
            sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            String requestExecCountString = sp.getString("smsRequestExecCount", "");
            if (requestExecCountString.isEmpty()) {
                requestExecCount = 0;
            } else {
                if (requestExecCountString.equals("")) {
                    requestExecCountString = "";
                }
                // A stored value that is not a decimal integer makes parseInt throw
                // NumberFormatException.
                requestExecCount = Integer.parseInt(requestExecCountString);
            }
            if (CODE_SEND_LIMIT <= requestExecCount) {
                // The lock dialog is posted 100 ms later on the current thread's looper, and the
                // method returns without sending.
                new Handler().postDelayed(() -> {
                    showAuthLockDialog();
                }, 100L);
                return;
            }
        }
        setSMSAuthSetting();
    }

    private void visibleLabels() {
        sendSuccessArea.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every widget is looked up here before onViewCreated wires them; the manager created at
        // the end is the one start() uses for the first fetch.
        mView = inflater.inflate(R.layout.sms_auth_verification_fragment, container, false);
        textInputLayout = mView.findViewById(R.id.text_input_layout);
        authenticationCodeEdit = mView.findViewById(R.id.authentication_code);
        sendSuccessArea = mView.findViewById(R.id.constraintLayout3);
        telNumber = mView.findViewById(R.id.sendCodeTelNumber2);
        reSendLink = mView.findViewById(R.id.retrySmsLink_textView);
        nextButton = mView.findViewById(R.id.nextButton);
        // With no stored "payUUID", an empty string is passed to decodeUuid.
        PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
        SharedPreferences sp;
        sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String payUuid = sp.getString("payUUID", "");
        if (payUuid == null || payUuid.equals("")) {
            payUuid = "";
        }
        // The decoded uuid is used by every request this class builds later.
        uuid = payUuidUtil.decodeUuid(payUuid);
        smsAuthManager = new SmsAuthManager(getContext(), uuid);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before start(), so the setText(null) in initAuthPassCodeContact
        // passes through onTextChanged, leaving authenticationCode empty and the button disabled.
        authenticationCodeEdit.addTextChangedListener(this);
        authenticationCodeEdit.setOnEditorActionListener(this);
        reSendLink.setOnClickListener(new SmsAuthRegisterVerificationClickListener(this, 1));
        nextButton.setOnClickListener(onClickForConfirm);
        start();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // No view-model creation extras are supplied.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUseDeliveryTelNo = getArguments().getBoolean(IS_USE_DELIVERY_TEL_NO);
        sendTelNo = getArguments().getString(TEL_NO);
    }

    public void initAuthPassCodeContact() {
        // Clearing the text fires onTextChanged, which resets authenticationCode and re-evaluates
        // the button.
        authenticationCodeEdit.setText(null);
    }

    public void start() {
        // The fetch is started with the overlay shown first, then the code field is cleared.
        getSmsAuthSettingInfo();
        initAuthPassCodeContact();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled;
        // Handles the IME Done action and a hardware Enter key-down; Shift+Enter is not consumed
        // and returns false.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event == null || !event.isShiftPressed()) {

                // the user is done typing.

                // hide the keyboard
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                textView.clearFocus();

                // Focus moves to the phone-number text, made focusable for this, so the code field
                // does not take it back.
                TextView scrTextView = mView.findViewById(R.id.sendCodeTelNumber2);
                scrTextView.setFocusable(true);
                scrTextView.setFocusableInTouchMode(true);
                scrTextView.requestFocus();

                handled = true; // consume.
            } else {
                handled = false;
            }
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(R.string.passport_sms_auth_registration_title1));
        setButtonBack();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Keeps authenticationCode in step with the field so verifySMSAuthCode sends what is
        // shown.
        authenticationCode = authenticationCodeEdit.getText().toString();
        setEnableForConfirm();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void details() {
        // Builds the payment Q&A URL from the top URL and opens it in a modal GeneralWebFragment
        // under the "url" key.
        String url = CommonUtils.joinUrlPath(getContext().getString(R.string.url_top),
                getContext().getString(R.string.url_payment_qa), false);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        showModal(GeneralWebFragment.class, bundle);
    }

    @Override
    public void reSendRequestCode() {
        // A resend goes through the same daily-limit check as requestSmsCode.
        trySetSMSAuthSetting();
    }

    @Override
    public void onMainTabChanged() {
    }


    @Override
    public void onResume() {
        super.onResume();
        // On each resume the code field loses focus and the phone-number text takes it, as in
        // onEditorAction.
        authenticationCodeEdit.clearFocus();
        TextView scrTextView = mView.findViewById(R.id.sendCodeTelNumber2);
        scrTextView.setFocusable(true);
        scrTextView.setFocusableInTouchMode(true);
        scrTextView.requestFocus();
    }

    @Override
    public boolean onBackPressed() {
        // Cancels the request of the manager created last, hides the overlay and returns false.
        smsAuthManager.cancel();
        setLoading(false);
        return false;
    }

    /**
     * 全てのウィジットを使用不可にする
     */
    public void disableButtons() {
        // Of these four widgets only the verify button can be enabled again, by
        // setEnableForConfirm; the others stay disabled.
        textInputLayout.setEnabled(false);
        authenticationCodeEdit.setEnabled(false);
        nextButton.setEnabled(false);
        reSendLink.setEnabled(false);
    }

    // コールバックから画面を操作するためのアクセサ
    public static void hideProgress(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.setLoading(false);
    }

    public static void restoreButtons(SmsAuthenticationRegisterVerificationFragment fragment) {
        // Only re-enables the back key, and has no effect while isInitialDisplay is still true.
        fragment.setOnBackPressedEnable(true);
    }

    public static void onVerificationSuccess(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.updateUserAuthentication();
    }

    public static void onVerificationError(SmsAuthenticationRegisterVerificationFragment fragment) {
        // After showCodeInput has run, this re-fetches the setting with the second handler and
        // blocks the back key.
        fragment.getSmsAuthSettingInfo();
    }

    public static void onRegistrationComplete(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.nextAuthenticationComplete();
    }

    public static void setRegistrationCode(SmsAuthenticationRegisterVerificationFragment fragment, String registrationCode) {
        fragment.registrationCode = registrationCode;
    }

    public static String getRequestDate(SmsAuthenticationRegisterVerificationFragment fragment) {
        // Null until isLastRequestDate has run at least once.
        return fragment.nowDateString;
    }

    public static boolean isSameDayRequest(SmsAuthenticationRegisterVerificationFragment fragment) {
        // Holds the result from the last trySetSMSAuthSetting call.
        return fragment.isLastRequestDate;
    }

    public static int getRequestCount(SmsAuthenticationRegisterVerificationFragment fragment) {
        return fragment.requestExecCount;
    }

    public static void setRequestCount(SmsAuthenticationRegisterVerificationFragment fragment, int requestExecCount) {
        fragment.requestExecCount = requestExecCount;
    }

    public static boolean isViewDestroyed(SmsAuthenticationRegisterVerificationFragment fragment) {
        return fragment.getView() == null;
    }

    public static void showLockedState(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.showAuthLockDialog();
    }

    public static SMSAuthSetting getSmsAuthSetting(SmsAuthenticationRegisterVerificationFragment fragment) {
        return fragment.smsAuthSetting;
    }

    public static void setSmsAuthSetting(SmsAuthenticationRegisterVerificationFragment fragment, SMSAuthSetting smsAuthSetting) {
        fragment.smsAuthSetting = smsAuthSetting;
    }

    public static boolean isReRegistration(SmsAuthenticationRegisterVerificationFragment fragment) {
        return fragment.isUseDeliveryTelNo;
    }

    public static TextView getMessageView(SmsAuthenticationRegisterVerificationFragment fragment) {
        return fragment.telNumber;
    }

    public static String getTelNo(SmsAuthenticationRegisterVerificationFragment fragment) {
        return fragment.sendTelNo;
    }

    public static void updateButtonState(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.setEnableForConfirm();
    }

    public static void requestSmsCode(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.trySetSMSAuthSetting();
    }

    public static void hideKeyboard(SmsAuthenticationRegisterVerificationFragment fragment) {
        // Does nothing when the fragment has no activity or no view has focus.
        View focus = fragment.getActivity() != null ? fragment.getActivity().getCurrentFocus() : null;
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void onVerifyClick(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.verifySMSAuthCode();
    }

    public static void onResendClick(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.showResendDialog();
    }

    /**
     * After the first code was sent: shows the message area, ends the initial display (so a wrong
     * code re-reads the setting for the lock check instead of sending the SMS again, and the back
     * key can be blocked) and puts the focus on the code field.
     */
    public static void showCodeInput(SmsAuthenticationRegisterVerificationFragment fragment) {
        fragment.visibleLabels();
        fragment.isInitialDisplay = false;
        fragment.setFocusEditText(fragment.authenticationCodeEdit);
    }
}
