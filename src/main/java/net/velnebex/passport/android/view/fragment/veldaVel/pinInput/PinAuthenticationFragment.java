/*
 * Checks a PIN typed into the inherited input view against a value read from default
 * SharedPreferences, and counts consecutive failures there under "authFailedCount". onClickDone
 * passes the entry to confirmPin. On a match, confirmPin resets the counter and pushes the next
 * screen. On a miss, it shows an error and increments the counter; on the fifth miss it stores an
 * unlock time five minutes ahead under "authUnlockDate" and disables input. Both outcomes are
 * reported through AuthManager.logAuth with an AuthLogCallback. onCreateView must run before any
 * check because it builds the AuthManager, and onResume reloads the expected PIN and re-evaluates
 * the lock each time the screen returns.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import format.DateFormatter;

import app.support.CommonUtils;
import app.support2.ImageProcessor;
import app.support2.LocaleConstants;

import uuid.PayUuidUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import manager.AuthManager;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationSelectionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentFragment;

public class PinAuthenticationFragment extends BasePinInputFragment {
    /**
     * Created in onCreateView from the decoded "payUUID" preference; setDeviceAuthLog depends on
     * it, so no PIN check may happen before the view exists.
     */
    private AuthManager authenticationManager;

    /**
     * Added to the current time with Calendar.MINUTE when the failure that reaches the maximum
     * count occurs.
     */
    public static final int LOCK_MINUTE = 5; // 暗証番号入力失敗でロックされる期間(分)
    /**
     * pinInputFailed locks only when the incremented count equals this value exactly, then stores
     * 0; counts 1 to 4 just clear the entry and reopen the keyboard.
     */
    public static final int AUTHENTICATION_ERROR_MAX_COUNT = 5; // authFailedCountの最大数

    // Layout Views
    private AppCompatEditText firstEdit, secondEdit, thirdEdit, forthEdit, fifthEdit, sixthEdit, pinHiddenEdit;
    private TextView lockMessage, lockTimeMessage;

    // 前の画面
    private Fragment beforeFragment;

    // PINコード（入力チェック用）
    private String pinCode;

    /**
     * Each constant carries the literal string passed to AuthManager.logAuth as the result of the
     * attempt.
     */
    public enum AuthResult {
        SUCCESS("SUCCESS"),
        FAILURE("FAILURE");

        private String authResult;
        AuthResult(String authResult) {
            this.authResult = authResult;
        }
        public String getAuthResult() {
            return authResult;
        }
    }

    /**
     * Root view returned by the base class's onCreateView; all PIN fields and lock messages are
     * looked up inside it.
     */
    private View mView;

    /*
     * 暗証番号入力処理
     */
    private void confirmPin(String inputPinCode) {
        // A match needs the same characters in the same order; pinCode is loaded in start(), so it
        // reflects the stored value as of the last resume.
        if (inputPinCode.equals(pinCode)) {
            pinInputSuccess();
        } else {
            pinInputFailed();
        }
    }

    /*
     * 入力コンポーネントをすべて無効にする
     */
    private void disableInputs() {
        // 各Editの操作禁止
        firstEdit.setEnabled(false);
        secondEdit.setEnabled(false);
        thirdEdit.setEnabled(false);
        forthEdit.setEnabled(false);
        fifthEdit.setEnabled(false);
        sixthEdit.setEnabled(false);
        pinHiddenEdit.setEnabled(false);
    }

    /*
     * 入力失敗時処理
     */
    private void pinInputFailed() {
        // エラーダイアログ表示
        showErrorDialog();

        // ログ送信
        setDeviceAuthLog(AuthResult.FAILURE);

        // sharedPreferenceに認証制御用の値を追加
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context);
        // The counter is stored as a string; an absent key yields "" and counts as zero, otherwise
        // the text must be a decimal integer for parseInt.
        String flg = preferences.getString("authFailedCount", "");
        int count = flg.isEmpty() ? 0 : Integer.parseInt(!flg.equals("") ? flg : "");
        // The incremented value is written back before the lock check, e.g. a stored "4" becomes 5
        // here and triggers the lock below.
        setAuthFailedCount(++count);

        // カウントが最大数のときはロック処理実施
        if (count == AUTHENTICATION_ERROR_MAX_COUNT) {
            // Example: a failure at 14:03:20 gives an unlock time five minutes later, formatted to
            // the second, so the stored string ends in 140820.
            Calendar date = Calendar.getInstance();
            date.add(Calendar.MINUTE, LOCK_MINUTE); // ロック解除日時を算出する
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", LocaleConstants.japanLocale);
            String authUnlockDate = f.format(date.getTime());

            // sharedにロック解除日を保存
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context).edit();
            editor.putString("authUnlockDate", authUnlockDate);
            // commit() writes synchronously, so the unlock time is stored before the counter reset
            // and the lock screen refresh that follow.
            editor.commit();

            // authFailedCountの値を初期化
            setAuthFailedCount(0);

            // 画面表示を切替（ロック後の状態を表示）
            refreshLockScreen();

            // 入力をクリアする
            clearPinCode();
        } else {
            // 入力をクリアする
            clearPinCode();

            // キーボードを表示して入力しやすくする
            showSoftKeyboard();
        }
    }

    /*
     * 入力成功時処理
     */
    private void pinInputSuccess() {
        // ログ送信
        setDeviceAuthLog(AuthResult.SUCCESS);
        // 正常に入力が完了した場合は認証失敗回数を初期化する
        setAuthFailedCount(0);
        // 前画面によって遷移先画面を切替
        if (beforeFragment == null) {
            // No previous fragment was recorded in onCreate, so a correct PIN continues to
            // payment.
            pushFragment(new PaymentFragment());
        } else if (SettlementSettingsFragment.class.equals(beforeFragment.getClass())) {
            // Any other previous fragment class falls through both branches and nothing is pushed,
            // leaving this screen shown after the log and counter reset.
            pushFragment(new AuthenticationSelectionFragment());
        }
    }

    /*
     * 暗証番号入力画面のロック状態を表示する
     */
    private void refreshLockScreen() {
        // 各Editの操作禁止
        disableInputs();

        // ロック画面のメッセージ表示をONにする
        lockMessage.setVisibility(View.VISIBLE);
        // The lock text comes from a fixed string resource; the computed unlock time is not shown.
        lockTimeMessage.setText(getResources().getString(R.string.pin_lock_message));
        lockTimeMessage.setVisibility(View.VISIBLE);
    }

    /*
     * 認証失敗回数をpreferenceに登録する
     */
    private void setAuthFailedCount(int count) {
        // Writes to the same default preferences that pinInputFailed reads through
        // ImageProcessor.instance.context, keeping one counter.
        Context context = ImageProcessor.instance.context;
        String value = String.valueOf(count);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("authFailedCount", value);
        // commit() is synchronous, so a later read on the same thread sees the new count.
        editor.commit();
        AppUtils.logCaller();
    }

    /*
     * 暗証番号入力のログを送信する
     */
    private void setDeviceAuthLog(AuthResult result) {
        // AuthLogCallback only logs the caller, so the outcome of this request does not change
        // what the screen does next.
        authenticationManager.logAuth(AuthType.PIN, result.getAuthResult(), new AuthLogCallback());
    }

    /*
     * エラーダイアログ表示
     */
    public void showErrorDialog() {
        // Shown on every failed attempt, including the one that also locks the screen.
        String errorMsg = getString(R.string.error_authentication_failed);

        // アラートダイアログを表示
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(errorMsg);
        fragment.show(getFragmentManager());
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies no extras to ViewModel factories created for this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getDescription() {
        return getString(R.string.select_pin_description);
    }

    /*
     * 前画面を保持（選択画面からの遷移かを判定するため）
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // beforeFragment takes the inherited pushedFrom only when the fragment manager holds at
        // least one fragment; otherwise it stays null and a correct PIN leads to PaymentFragment.
        List<Fragment> fragList = getFragmentManager().getFragments();
        if (!fragList.isEmpty()) {
            beforeFragment = pushedFrom;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first: the base class inflates the layout in which the pin1 to pin6 fields,
        // the hidden edit and the lock messages are found.
        mView = super.onCreateView(inflater, container, savedInstanceState);

        firstEdit = mView.findViewById(R.id.pin1);
        secondEdit = mView.findViewById(R.id.pin2);
        thirdEdit = mView.findViewById(R.id.pin3);
        forthEdit = mView.findViewById(R.id.pin4);
        fifthEdit = mView.findViewById(R.id.pin5);
        sixthEdit = mView.findViewById(R.id.pin6);
        pinHiddenEdit = mView.findViewById(R.id.pin_edit_text);
        lockMessage = mView.findViewById(R.id.lock_message);
        lockTimeMessage = mView.findViewById(R.id.lock_time_message);

        PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
        String uuid = PreferenceManager.getDefaultSharedPreferences(ImageProcessor.instance.context).getString("payUUID", "");
        // An absent or empty "payUUID" value is passed as "" to decodeUuid; the result is given to
        // AuthManager for the auth log requests.
        String payUuid = payUuidUtil.decodeUuid(uuid != null && !uuid.equals("") ? uuid : "");
        authenticationManager = new AuthManager(getContext(), payUuid);

        return mView;
    }

    /*
     * 画面表示時処理
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so a lock that began or ended while the screen was hidden is
        // reflected when it returns.
        start();
    }

    private void start() {
        // すでに入力が失敗回数に達している場合はロックする
        if (CommonUtils.isAuthLocked()) {
            // While locked, the stored PIN is not reloaded and the inputs stay disabled.
            refreshLockScreen();
        } else {
            PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
            // Read through getActivity(), so start() expects the fragment to be attached, which
            // holds during onResume.
            String uuid = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("pinCode", "");
            pinCode = payUuidUtil.decodeUuid(uuid != null && !uuid.equals("") ? uuid : "");

            // ロックが解けていれば入力を戻し、ロックのメッセージを隠す
            for (View edit : new View[]{firstEdit, secondEdit, thirdEdit, forthEdit, fifthEdit, sixthEdit, pinHiddenEdit}) {
                // Re-enables everything disableInputs turned off, undoing an earlier lock once
                // CommonUtils.isAuthLocked() no longer reports one.
                edit.setEnabled(true);
            }
            lockMessage.setVisibility(View.GONE);
            lockTimeMessage.setVisibility(View.GONE);

            // キーボードを表示
            showSoftKeyboard();
        }
    }

    @Override
    public void onClickDone(String pinValue) {
        // The entered value goes straight to confirmPin; no length check is made here.
        confirmPin(pinValue);
    }

    /*
     * ヘッダー部分の設定
     */
    @Override
    public void updateActionBar(){
        // Clears header items left by the previous screen before setting the PIN lock title and
        // back button.
        clearHeaderItems();
        setMainTitle(getString(R.string.pin_lock_title));
        setButtonBack();
    }

}
