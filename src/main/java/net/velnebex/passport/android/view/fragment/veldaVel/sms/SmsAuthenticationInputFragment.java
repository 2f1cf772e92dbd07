/*
 * Shows the SMS code entry screen. On view creation it fetches the SMS authentication settings;
 * the user then types a six-digit code, asks for a resend, or resets the SMS setting. Network work
 * goes through SmsAuthManager with SmsAuthHandler objects built with this fragment and an index,
 * and those handlers and the SmsAuthInputClickListener objects reach private state and actions
 * through the static accessor methods. Resend requests are counted per calendar day in default
 * SharedPreferences and refused at ten. While a request is pending, setLoading shows an overlay
 * and blocks touches and back presses are disabled, so restoring input relies on hideLoading and
 * enableOnBackPressed. A verified code leads to PaymentFragment or AuthenticationSelectionFragment
 * depending on the fragment this one was pushed from.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.sms;

import sms.handlers.SmsAuthInputClickListener;
import handlers.SmsAuthHandler;

import app.support2.LocaleConstants;

import app.support.CommonUtils;

import util.DelayedCallback;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import app.dialog.ReSendRequestTarget;
import app.dialog.SendLimitTarget;
import app.dialog.SmsResetTarget;

import providers.MultiPurposeHandler;

import app.passport.callback.ResponseCallback;

import app.dispatch.ResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import manager.SmsAuthManager;

import format.DateFormatter;

import uuid.PayUuidUtil;

import validator.InputValidator;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.SmsCodeReSendDialogFragment;
import net.velnebex.passport.android.dialog.SmsTelResetConfirmDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.web.GeneralWebFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationSelectionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

/**
 * SMS認証コード入力画面を表示するフラグメント<br><br>
 */
public class SmsAuthenticationInputFragment extends MujiBaseFragment
        implements TextWatcher,
        TextView.OnEditorActionListener,
        SendLimitTarget,
        ReSendRequestTarget,
        SmsResetTarget,
        ActionBarListener
{

    /** 認証コード桁数の最大値 */
    private static final int INPUT_NUMBER_MAX = 6;
    /** 認証コード再送信の最大回数 */
    private static final int CODE_SEND_LIMIT = 10;

    /**
     * レイアウトファイル参照
     */
    private View mView;

    // Layout Views

    /** 認証コード入力フィールド用ラッパ */
    private TextInputLayout textInputLayout;
    /** 認証コード入力フィールド */
    private CustomEditText authenticationCodeEdit;
    /** ログイン者への通知メッセージ（SMS送信完了） */
    private ConstraintLayout sendSuccessArea;
    /** ログイン者への通知メッセージ（ログイン者のTEL番号） */
    private TextView telNumber;
    /** 認証コード再送信ボタン */
    private TextView reSendLink;
    /** SMS認証リセットボタン */
    private TextView resetLink;
    /** 次へボタン */
    private MaterialButton nextButton;

    // Processing Variables

    /**
     * UUID
     */
    private String uuid;

    /**
     * 認証コード
     */
    private String authenticationCode;

    /**
     * マネージャ
     */
    private SmsAuthManager smsAuthManager;

    /**
     * 遷移元のフラグメントインスタンス
     */
    private Fragment beforeFragment;

    /**
     * 最終送信日
     */
    private String lastRequestDateString;

    /**
     * 最終送信日を今日と比較して同日かを判定したフラグ
     */
    private boolean isLastRequestDate;

    /**
     * 認証コード送信回数
     */
    private int requestExecCount;

    /**
     * 現在日付
     */
    private String nowDateString;

    /**
     * 初回表示かのフラグ
     */
    private boolean isInitialDisplay = true;


    /**
     * 「次へボタン」リスナー
     */
    private View.OnClickListener onClickForConfirm = new SmsAuthInputClickListener(this, 2);


    /**
     * 1) 初回表示時のSMS認証設定取得のハンドラ
     */
    private ResponseHandler getSMSAuthSettingHandler = new SmsAuthHandler(this, 0);

    /**
     * 2) 初回以外のSMS認証設定取得のハンドラ
     */
    private ResponseHandler verifyApiFailedGetSMSAuthSettingHandler = new SmsAuthHandler(this, 1);

    /**
     * (3)SMS認証設定-リセットAPI
     */
    private ResponseHandler resetSMSAuthSettingHandler = new SmsAuthHandler(this, 2);

    /**
     * ⑤SMS認証コード送信API
     */
    private ResponseHandler requestSMSAuthHandler = new SmsAuthHandler(this, 3);

    /**
     * ⑤SMS認証コード検証API
     */
    private ResponseHandler verifySMSAuthCodeHandler = new SmsAuthHandler(this, 4);

    /********************************************
     *  ハンドラ・リスナーから呼び出すアクセサ
     *********************************************/
    public static boolean isInitialDisplayOf(SmsAuthenticationInputFragment fragment) {
        // The static methods below let the handler and listener objects, which hold this fragment,
        // read and change its private fields and call its private methods.
        return fragment.isInitialDisplay;
    }

    public static boolean isLastRequestDateOf(SmsAuthenticationInputFragment fragment) {
        // Holds the result of the last tryRequestSMSAuth call: true when the stored last-request
        // date equals today's.
        return fragment.isLastRequestDate;
    }

    public static String nowDateStringOf(SmsAuthenticationInputFragment fragment) {
        // Assigned only in isLastRequestDate, so it is null until the first resend attempt.
        return fragment.nowDateString;
    }

    public static int requestExecCountOf(SmsAuthenticationInputFragment fragment) {
        // Zero until tryRequestSMSAuth reads a same-day count or a handler stores one through
        // setRequestExecCount; an attempt on a new day leaves the earlier value untouched.
        return fragment.requestExecCount;
    }

    public static TextView telNumberOf(SmsAuthenticationInputFragment fragment) {
        return fragment.telNumber;
    }

    public static void clearInitialDisplay(SmsAuthenticationInputFragment fragment) {
        // Once cleared, getSmsAuthSettingInfo uses the non-initial handler and also disables back
        // presses.
        fragment.isInitialDisplay = false;
    }

    public static void setRequestExecCount(SmsAuthenticationInputFragment fragment, int requestExecCount) {
        fragment.requestExecCount = requestExecCount;
    }

    public static void callGetSmsAuthSettingInfo(SmsAuthenticationInputFragment fragment) {
        fragment.getSmsAuthSettingInfo();
    }

    public static void callNextScreen(SmsAuthenticationInputFragment fragment) {
        fragment.nextScreen();
    }

    public static void hideLoading(SmsAuthenticationInputFragment fragment) {
        // Counterpart to the setLoading(true) done when each request starts; it removes both the
        // overlay and the touch block.
        fragment.setLoading(false);
    }

    public static void enableOnBackPressed(SmsAuthenticationInputFragment fragment) {
        // setOnBackPressedEnable casts the activity to ModalActivity, so this fragment must be
        // hosted by one.
        fragment.setOnBackPressedEnable(true);
    }

    public static void callShowAuthLockDialog(SmsAuthenticationInputFragment fragment) {
        fragment.showAuthLockDialog();
    }

    public static void callShowResendDialog(SmsAuthenticationInputFragment fragment) {
        fragment.showResendDialog();
    }

    public static void callShowResetDialog(SmsAuthenticationInputFragment fragment) {
        fragment.showResetDialog();
    }

    public static void callTryRequestSMSAuth(SmsAuthenticationInputFragment fragment) {
        fragment.tryRequestSMSAuth();
    }

    public static void callVerifySMSAuthCode(SmsAuthenticationInputFragment fragment) {
        fragment.verifySMSAuthCode();
    }

    public static void callViewLabels(SmsAuthenticationInputFragment fragment) {
        fragment.viewLabels();
    }

    public static void hideKeyboard(SmsAuthenticationInputFragment fragment) {
        // Hides the soft keyboard only when the activity exists and has a focused view; otherwise
        // nothing happens.
        View focus = fragment.getActivity() != null ? fragment.getActivity().getCurrentFocus() : null;
        if (focus != null) {
            InputMethodManager inputManager = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies no extras to ViewModel factories created for this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    /**
     * フラグメント生成時メソッド
     *
     * @param savedInstanceState 保存データ
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<Fragment> fragList =  getFragmentManager().getFragments();
        // pushedFrom is inherited; if the fragment manager holds no fragments, beforeFragment
        // stays null and nextScreen goes to PaymentFragment.
        if (!fragList.isEmpty()) {
            // 遷移元のフラグメント インスタンスを表す
            beforeFragment = pushedFrom;
        }
    }

    /**
     * 画面表示時処理
     *
     * @param inflater レイアウトファイル
     * @param container コンテナ
     * @param savedInstanceState 保存データ
     * @return not null
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated without attaching to the container; the fragment framework attaches the
        // returned view.
        mView = inflater.inflate(R.layout.sms_authentication_input, container, false);

        // 認証コードの入力エリアのエラーメッセージ以外の表示を切り替え用
        textInputLayout = mView.findViewById(R.id.textInputLayout);

        // 認証コードの入力フィールド
        authenticationCodeEdit = mView.findViewById(R.id.code_edit);

        // ログイン者への通知メッセージ（SMS送信完了）
        sendSuccessArea = mView.findViewById(R.id.sms_send_success);

        // ログイン者への通知メッセージ（ログイン者のTEL番号）
        telNumber = mView.findViewById(R.id.tel);

        // 認証コード再送信ボタン
        reSendLink = mView.findViewById(R.id.re_send_link);

        // SMS認証リセットボタン
        resetLink = mView.findViewById(R.id.reset_link);

        // 次へボタン
        nextButton = mView.findViewById(R.id.next_button);

        //uuid生成
        PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
        String uuidtmp = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("payUUID", "");
        // An absent or empty "payUUID" value is passed as "" to decodeUuid.
        uuid = payUuidUtil.decodeUuid(uuidtmp != null && !uuidtmp.equals("") ? uuidtmp : "");

        //SMS認証マネージャの初回インスタンス生成
        smsAuthManager = new SmsAuthManager(getContext(),uuid);

        // The manager built here carries only the UUID; verifySMSAuthCode later replaces it with
        // one that also carries the entered code.
        return mView;
    }

    /** SMS送信完了メッセージを表示する */
    private void viewLabels() {
        // Makes the send-complete notice visible; nothing in this class hides it again.
        sendSuccessArea.setVisibility(View.VISIBLE);
    }

    /** 認証コード入力を初期化する */
    public void initAuthPassCodeContact() {
        // Clearing the field fires onTextChanged, which recomputes the Next button state for the
        // empty code and so disables it.
        authenticationCodeEdit.setText(null);
    }

    /** SMS認証設定を再取得する */
    private void getSmsAuthSettingInfo() {
        // The first fetch keeps back presses enabled; later fetches disable them and use a
        // separate handler.
        if(isInitialDisplay) {
            //初回表示
            setLoading(true);
            smsAuthManager.fetchSmsAuthSetting(getSMSAuthSettingHandler);
        } else {
            //初回以外
            setLoading(true);
            //戻るボタン無効化
            setOnBackPressedEnable(false);
            smsAuthManager.fetchSmsAuthSetting(verifyApiFailedGetSMSAuthSettingHandler);
        }
    }

    /**
     * 画面表示時メソッド
     *
     * @param view 画面表示時のview
     * @param savedInstanceState 保存データ
     *
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached before start() so the clearing done there already reaches
        // onTextChanged.
        authenticationCodeEdit.addTextChangedListener(this);
        authenticationCodeEdit.setOnEditorActionListener(this);
        // The resend and reset links share one listener class with distinct indexes 0 and 1; the
        // Next button uses index 2 through onClickForConfirm.
        reSendLink.setOnClickListener(new SmsAuthInputClickListener(this, 0));
        resetLink.setOnClickListener(new SmsAuthInputClickListener(this, 1));
        nextButton.setOnClickListener(onClickForConfirm);

        // Called from onViewCreated, not onResume, so the settings fetch runs once per created
        // view rather than on every return to the screen.
        start();
    }

    /**
     * 画面表示時に呼び出されるメソッド
     */
    public void start() {
        //初回 SMS設定取得API
        getSmsAuthSettingInfo();

        //入力した内容初期化
        initAuthPassCodeContact();
    }

    /**
     * レイアウトに反映
     *
     * @param editable Editable
     */
    @Override
    public void afterTextChanged(Editable editable) {
        //何もしない
    }

    /**
     * レイアウトに反映
     *
     * @param charSequence CharSequence
     * @param index int
     * @param Index int
     * @param i2 int
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int index, int Index, int i2) {
        //何もしない
    }

    /**
     * レイアウトに反映
     *
     * @param charSequence CharSequence
     * @param index int
     * @param Index int
     * @param i2 int
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int index, int Index, int i2) {
        //「次へ」を有効化するかの判定
        authenticationCode = authenticationCodeEdit.getText().toString();
        // authenticationCode is refreshed on every edit, so verifySMSAuthCode sends whatever the
        // field held at the last change.
        setEnableForConfirm();
    }

    /**
     * 「次へ」ボタン活性状態設定<br>
     * ※入力した認証コードが正しいことはこのタイミングでは確認しない！！！<br>
     */
    private void setEnableForConfirm() {
        // Example: "12345" that passes both validators still gives false because its length is 5,
        // not INPUT_NUMBER_MAX; a valid "123456" gives true.
        boolean isComplete = isEnableForVerificationButton(this.authenticationCode);
        nextButton.setEnabled(isComplete);
    }

    /**
     * 「認証する」ボタン活性判定<br>
     * ※入力した認証コードが正しいことはこのタイミングでは確認しない！！！<br>
     * @return 全ての入力欄が適正
     */
    private boolean isEnableForVerificationButton(String authenticationCode) {
        // 入力値の形式をチェックする
        try{
            // Either validator signals a bad format by throwing IllegalArgumentException, which
            // keeps the button disabled.
            InputValidator.checkDigits(authenticationCode);
            InputValidator.checkFormat(authenticationCode);
        }catch (IllegalArgumentException e){
            return false;
        }
        //実際に認証コードの検証が通っていることを、このタイミングでは確認しない！！！
        return (authenticationCode.length() == INPUT_NUMBER_MAX);
    }

    /**
     * action doneの設定
     *
     * @param v TextView
     * @param actionId int
     * @param event TextView
     * @return actionId
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Evaluated as (not DONE and not an Enter key-down) or Shift held. IME DONE with a null
        // event proceeds, an Enter key-up is ignored, and any event with Shift pressed is ignored
        // even for DONE.
        if (actionId != EditorInfo.IME_ACTION_DONE
                && (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
                || event != null && event.isShiftPressed()) {
            // Returning false leaves the action to the default handling.
            return false;
        }

        // 入力フォームからフォーカスを消す
        InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard, then moves focus to the telephone number view so the code field no
        // longer holds it.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();
        // 代替のフォーカスをセットする
        View viewAlt = mView.findViewById(R.id.tel);
        // The tel view is made focusable in touch mode first, otherwise requestFocus would not
        // take effect on it while in touch mode.
        viewAlt.setFocusable(true);
        viewAlt.setFocusableInTouchMode(true);
        viewAlt.requestFocus();
        return true;
    }

    /**
     * 何もしない
     */
    @Override
    public void onMainTabChanged() {
    }

    /**
     * 画面再表示時の処理
     */
    @Override
    public void onResume() {
        // Focus moves off the code field on every resume, the same way onEditorAction does after
        // DONE.
        super.onResume();
        // エディットテキストからフォーカスを外す
        authenticationCodeEdit.clearFocus();
        // 代替でテレフォンナンバーをフォーカス
        View viewAlt = mView.findViewById(R.id.tel);
        viewAlt.setFocusable(true);
        viewAlt.setFocusableInTouchMode(true);
        viewAlt.requestFocus();
    }

    /**
     * 入力欄とボタンをすべて無効化する
     */
    public void disableButtons() {
        // 各コードEditの操作禁止
        textInputLayout.setEnabled(false);
        // Both the wrapper layout and the edit field are disabled, and the calls below also turn
        // off the Next button and both links so no resend or reset can start.
        authenticationCodeEdit.setEnabled(false);

        // 「確認」ボタンを無効化
        nextButton.setEnabled(false);

        //認証コード再送信ボタンを無効化
        reSendLink.setEnabled(false);

        //SMS認証リセットボタンを無効化
        resetLink.setEnabled(false);
    }

    /**
     * SMS認証制限ダイアログを表示<br>
     */
    private void showAuthLockDialog() {
        // Title and message come from resources and are shown through the inherited
        // showErrorDialog.
        String title = getResources().getString(R.string.alert_dialog_sms_auth_lock_title);
        String message = getResources().getString(R.string.alert_dialog_sms_auth_lock_message);
        showErrorDialog(title, message);
    }

    /**
     * 認証コード再送信リンク押下時の動作<br>
     */
    private void showResendDialog() {
        // アラートダイアログを表示
        SmsCodeReSendDialogFragment fragment = SmsCodeReSendDialogFragment.newInstance(this);
        // The dialog receives this fragment, which implements ReSendRequestTarget and so exposes
        // reSendRequestCode to it.
        fragment.show(getFragmentManager());

    }

    /**
     * 再送リクエストアクション
     */
    @Override
    public void reSendRequestCode() {
        // Goes through the daily limit check rather than straight to requestSmsAuth.
        tryRequestSMSAuth();
    }

    /**
     * Example: the stored date equals today and the stored count is "10", so 10 <= 10 and a
     * DelayedCallback with index 2 is posted after 100 ms while no request is sent; with "9" the
     * request goes out. On a different or missing date the count is not read.
     */
    private void tryRequestSMSAuth(){
        //SMS送信回数制限があるかどうか確認をSharedPrefから取得
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String dateTmp = sharedPreferences.getString("smsLastRequestDate", "");
        // An absent key or empty string leaves lastRequestDateString empty, which
        // isLastRequestDate treats as no earlier request.
        lastRequestDateString = dateTmp != null && !dateTmp.equals("") ? dateTmp : "";

        //最終送信日を参照
        isLastRequestDate = isLastRequestDate();
        // The call above also refreshes nowDateString, which handlers read through
        // nowDateStringOf.
        if (isLastRequestDate) {
            //最終送信日と同じ場合、回数比較して制限以内かを確認する
            String countTmp = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("smsRequestExecCount", "");
            // An empty stored count means zero; otherwise it must be a decimal integer string for
            // parseInt.
            requestExecCount = countTmp.isEmpty() ? 0 : Integer.parseInt(!countTmp.equals("") ? countTmp : "");
            if (CODE_SEND_LIMIT <= requestExecCount) {
                //上限超えている
                new Handler().postDelayed(new DelayedCallback(2, this), 100L);
                // Returns without a request; the limit outcome is left to DelayedCallback, run on
                // the current thread's looper through a new Handler.
                return;
            }
        }
        requestSmsAuth();
    }

    /**
     * 最終リクエスト日と現在判定実施
     * @return 同日なら true
     */
    private boolean isLastRequestDate() {
        //今日の日付を取得
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", LocaleConstants.japanLocale);
        // Equality below holds only if the stored value is the same eight-character yyyyMMdd
        // string as today's, so the limit resets with the calendar day.
        nowDateString =  f.format(new Date());

        //最終送信タイムスタンプを取得
        AppUtils.logCaller();
        if (TextUtils.isEmpty(lastRequestDateString)){
            AppUtils.logCaller();
            return false;
        }

        //日付が同じかの判別
        AppUtils.logCaller();
        if(lastRequestDateString.equals(nowDateString)){
            return true;
        }

        return false;
    }

    /**
     * SMS認証コード送信リクエスト<br>
     */
    private void requestSmsAuth(){
        setLoading(true);
        //戻るボタン無効化
        setOnBackPressedEnable(false);
        // Reuses the context and uuid of the current smsAuthManager, which after a verify attempt
        // is the manager built in verifySMSAuthCode.
        Context context = smsAuthManager.context;
        ResponseCallback params = MultiPurposeHandler.buildParams(context);
        params.putEntry("UUID", smsAuthManager.uuid);
        smsAuthManager.sendRequest(
                CommonUtils.joinPath(
                        context.getString(R.string.url_sms_auth_path),
                        context.getString(R.string.url_sms_auth_request_sms)
                ),
                requestSMSAuthHandler,
                params,
                false
        );
    }


    @Override
    public void resetSMSAuthSetting() {
        // Implements SmsResetTarget; like the other requests it shows loading and blocks back
        // presses before calling the manager.
        setLoading(true);
        //戻るボタン無効化
        setOnBackPressedEnable(false);
        smsAuthManager.resetSmsAuthSetting(resetSMSAuthSettingHandler);
    }

    /**
     * SMS認証リセットボタン押下時の動作
     */
    private void showResetDialog() {
        // アラートダイアログを表示
        SmsTelResetConfirmDialogFragment fragment = SmsTelResetConfirmDialogFragment.newInstance(this);
        // The dialog receives this fragment, which implements SmsResetTarget and so exposes
        // resetSMSAuthSetting to it.
        fragment.show(getFragmentManager());
    }

    /**
     * 前画面によって遷移先画面を切替
     */
    private void nextScreen() {
        // Same routing as the PIN screen: null goes to PaymentFragment, SettlementSettingsFragment
        // goes to AuthenticationSelectionFragment, and any other origin pushes nothing.
        if (beforeFragment == null) {
            pushFragment(new PaymentFragment());
        } else if (SettlementSettingsFragment.class.equals(beforeFragment.getClass())) {
            pushFragment(new AuthenticationSelectionFragment());
        }
    }

    /********************************************
     *  以下 API 通信処理
     *********************************************/
    /**
     * 「次へ」ボタン押下時 →　SMS認証コード 検証リクエスト<br>
     */
    private void verifySMSAuthCode() {
        // A new manager is built for each verify with the current authenticationCode; later
        // requests, and cancel in onBackPressed, act on this instance.
        smsAuthManager = new SmsAuthManager(getContext(), uuid, authenticationCode,"");
        setLoading(true);
        //戻るボタン無効化
        setOnBackPressedEnable(false);
        smsAuthManager.verifyCode(verifySMSAuthCodeHandler);
    }



    /**
     * Loading 画面表示制御<br>
     * true:表示 false：非表示
     * @param loading boolean
     */
    private void setLoading(boolean loading){
        // The overlay is toggled through mView even when getView() is null, but the touch-blocking
        // window flag changes only while the view is attached.
        View loadingView = mView.findViewById(R.id.loading_container);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE );

        if (getView() == null)
            return;

        if (loading) {
            // FLAG_NOT_TOUCHABLE stops the window receiving touches until setLoading(false) clears
            // it, so no second tap can start while a request is pending.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Back 制御<br>
     * @param backPressEnabled boolean
     */
    private void setOnBackPressedEnable(boolean backPressEnabled){
        ((ModalActivity) getActivity()).backPressEnabled = backPressEnabled;
    }

    /**
     * Back 処理<br>
     * @return boolean
     */
    @Override
    public boolean onBackPressed() {
        // Cancels whatever the current manager has in progress and removes the overlay and touch
        // block before returning false.
        smsAuthManager.cancel();
        setLoading(false);
        return false;
    }

    /**  ModalActivity のヘッダーのUI操作：設定 */
    @Override
    public void updateActionBar(){
        // Clears header items left by the previous screen before setting this screen's title and
        // back button.
        clearHeaderItems();
        setMainTitle(getString(R.string.sms_auth_set_up));
        setButtonBack();
    }

    /**
     * sms設定情報の詳細を押下し、認証コード設定の詳細ページへ遷移<br>
     */
    @Override
    public void details() {
        // The last joinUrlPath argument is false; the joined URL is passed under the key "url" to
        // GeneralWebFragment, opened as a modal.
        String targetUrl = CommonUtils.joinUrlPath(getContext().getString(R.string.mypage_url), getContext().getString(R.string.mypage_url_my_code), false);
        Bundle bundle = new Bundle();
        bundle.putString("url", targetUrl);
        showModal(GeneralWebFragment.class, bundle);
    }

}
