/*
 * Second PIN entry screen, which confirms the PIN typed on the first screen. newInstance checks
 * that first PIN and stores it in the arguments, and onCreate reads it back. On completion, a
 * matching PIN sends an UpdatePayAuthMethodRequest for AuthType.PIN, with loading shown and back
 * disabled. A mismatch shows an error dialog whose positive button triggers the activity's back
 * handling. The static accessors let outside code read the stored PIN, push the completion screen,
 * hide loading and re-enable back.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dialog.ConfirmDialogListener;

import app.dispatch.ResponseHandler;

import app.callback.CallbackHandler;

import pin.PinValidator;

import format.DateFormatter;

import uuid.PayUuidUtil;

import manager.UpdatePayAuthMethodRequest;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationCompleteFragment;

/**
 * MUJIpassportPay PIN再入力画面
 */
public class ConfirmPinInputFragment extends BasePinInputFragment implements ConfirmDialogListener {

    private View mView;
    /**
     * Arguments key under which newInstance stores the first PIN for onCreate.
     */
    private static final String NEW_PIN_CODE = "new_pin_code";
    private String newPinCode = null;

    /**
     * Returns null when PinValidator rejects the given PIN, so no fragment is built.
     */
    public static ConfirmPinInputFragment newInstance(String fragmentPinCode) {

        try {
            PinValidator.checkPin(fragmentPinCode);
        } catch (IllegalArgumentException e) {
            e.getMessage();
            AppUtils.logCaller();
            return null;
        }
        ConfirmPinInputFragment instance = new ConfirmPinInputFragment();
        Bundle argument = new Bundle();

        argument.putString(NEW_PIN_CODE, fragmentPinCode);
        instance.setArguments(argument);

        return instance;
    }

    // コールバックから画面を操作するためのアクセサ
    public static String accessNewPinCode(ConfirmPinInputFragment fragment) {
        return fragment.newPinCode;
    }

    public static void accessNextAuthenticationComplete(ConfirmPinInputFragment fragment) {
        fragment.nextAuthenticationComplete();
    }

    public static void accessHideLoading(ConfirmPinInputFragment fragment) {
        fragment.setLoading(false);
    }

    public static void accessEnableOnBackPressed(ConfirmPinInputFragment fragment) {
        fragment.setOnBackPressedEnable(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only for instances made by newInstance. Otherwise this line
        // throws.
        newPinCode = getArguments().getString(NEW_PIN_CODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base class inflates the layout, and mView is kept for setLoading.
        mView = super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the base onResume has cleared the fields, so the keyboard opens on empty
        // input.
        showSoftKeyboard();
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setMainTitle(getString(2131821084));
        setButtonBack();
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getDescription() {
        return getString(2131821083);
    }

    @Override
    public void onClickDone(String pin) {
        // 入力したPINコードと新しく設定したPINコードが一致していれば登録処理を実行する。
        if (matchesPinCode(newPinCode, pin)) {
            updateUserAuthentication();
        } else {
            showErrorDialog();
        }
    }

    /**
     * Both values must pass checkPin before they are compared. For example, "123456" against
     * "123456" is true if accepted, while two equal values that checkPin rejects give false.
     */
    private boolean matchesPinCode(String newPin, String confirmPin) {
        try {
            PinValidator.checkPin(newPin);
            PinValidator.checkPin(confirmPin);
        } catch (IllegalArgumentException e) {
            return false;
        }

        if (newPin.equals(confirmPin)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * PIN番号再入力エラーダイアログを表示
     */
    public void showErrorDialog() {
        // The dialog targets this fragment with REQUEST_CODE_PIN_ERROR so that onPositiveClick can
        // recognise it.
        AlertDialogFragment.newInstance(this, ConfirmPinInputFragment.REQUEST_CODE_PIN_ERROR,
                getString(2131821137))
                .show(getFragmentManager());
    }

    @Override
    public void onPositiveClick(int requestCode, int code) {
        // Any other request code is ignored. The cast requires the host activity to be a
        // ModalActivity.
        if (requestCode == ConfirmPinInputFragment.REQUEST_CODE_PIN_ERROR) {
            ((ModalActivity) getActivity()).onBackPressed();
            return;
        }
    }

    private void updateUserAuthentication() {
        // The UUID is read and decoded the same way as in PaymentFragment.
        PayUuidUtil infoUtil = DateFormatter.getPayUuidUtil();
        // PreferenceよりpayUUIDキーでPayUUIDを取得
        String payUUID = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("payUUID","");
        // 取得したPayUUIDがnullもしくは空の場合は空文字とする。
        payUUID = (payUUID != null && !payUUID.equals("")) ? payUUID : "";

        // PayUUIDを変換する。
        String provider3rdUuid = infoUtil.decodeUuid(payUUID);

        // 認証方法をPINに更新するリクエストを生成する。
        UpdatePayAuthMethodRequest updatePayAuthMethodRequest = new UpdatePayAuthMethodRequest(getContext(), provider3rdUuid, AuthType.PIN);
        // 更新処理呼び出し
        setLoading(true);
        // Loading and the disabled back key stay in place until accessHideLoading and
        // accessEnableOnBackPressed are called.
        setOnBackPressedEnable(false);
        updatePayAuthMethodRequest.execute(updatePayAuthMethodHandler);
    }

    /**
     * Built at construction with the number 18 and this fragment, so it exists before onClickDone
     * can run.
     */
    private ResponseHandler updatePayAuthMethodHandler = new CallbackHandler(18, this);

    private void nextAuthenticationComplete() {
        Fragment fragment = new AuthenticationCompleteFragment();
        pushFragment(fragment);
    }

    /**
     * Unlike PaymentFragment's version, this returns whenever getView() is null, so the touch flag
     * is then neither set nor cleared.
     */
    private void setLoading(boolean show) {
        mView.findViewById(R.id.loading).setVisibility(show ? View.VISIBLE : View.GONE);
        if (getView() == null) {
            return;
        }

        // ローディング中はタッチ操作を無効にする
        if (show) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * The host activity must be a ModalActivity, or the cast throws.
     */
    private void setOnBackPressedEnable(boolean onBackPressedenable) {
        ModalActivity ma = (ModalActivity)getActivity();
        ma.backPressEnabled = onBackPressedenable;
    }
}
