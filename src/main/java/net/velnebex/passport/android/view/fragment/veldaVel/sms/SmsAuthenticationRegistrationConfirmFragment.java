/*
 * Shows the confirmation screen that tells the user which phone number the SMS code will be sent
 * to. newInstance puts the delivery-number flag and the number into the arguments, and onCreate
 * reads them back. onViewCreated uses the flag to pick one of two string resources and formats the
 * number into it. Both buttons use one listener class, with index 0 for sending the code and 1 for
 * going back; the listener reads the number and flag through the static accessors at the end.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.sms;

import sms.handlers.SmsAuthRegistrationConfirmClickListener;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

public class SmsAuthenticationRegistrationConfirmFragment extends MujiBaseFragment {
    private View mView;

    /**
     * Public keys whose values match the verification screen's private keys, so one arguments
     * layout serves both fragments.
     */
    public static final String IS_USE_DELIVERY_TEL_NO = "isUseDeliveryTelNo"; // 配送先電話番号使用フラグ
    public static final String TEL_NO = "telNo"; // 登録用電話番号

    // 表示情報
    private TextView telTextView;

    private boolean isUseDeliveryTelNo;

    private String sendTelNo;

    private MaterialButton sendAuthorizationCodeButton; // 確認コード送信ボタン
    private MaterialButton backButton; // 戻るボタン

    // 確認コード送信ボタン アクション
    private View.OnClickListener onClickSendAuthorizationCodeButton = new SmsAuthRegistrationConfirmClickListener(
            this, 0);
    // 戻るボタン アクション
    private View.OnClickListener onBackButton = new SmsAuthRegistrationConfirmClickListener(this, 1);

    /**
     * Must be used to build the fragment, because onCreate reads getArguments() without a null
     * check.
     */
    public static SmsAuthenticationRegistrationConfirmFragment newInstance(boolean isUseDeliveryTelNo,
            String sendTelNo) {
        SmsAuthenticationRegistrationConfirmFragment fragment = new SmsAuthenticationRegistrationConfirmFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean(IS_USE_DELIVERY_TEL_NO, isUseDeliveryTelNo);
        arguments.putString(TEL_NO, sendTelNo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.sms_auth_confirm_fragment, container, false);
        telTextView = mView.findViewById(R.id.tel_text);
        sendAuthorizationCodeButton = mView.findViewById(R.id.send_authorization_code_button);
        backButton = mView.findViewById(R.id.back_button);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sendAuthorizationCodeButton.setOnClickListener(onClickSendAuthorizationCodeButton);
        backButton.setOnClickListener(onBackButton);

        // The flag selects the delivery-number or home-number wording, and in both cases sendTelNo
        // is filled into the format.
        if (isUseDeliveryTelNo) {
            telTextView.setText(
                    getResources().getString(R.string.passport_sms_auth_registration_text1_delivery_number, sendTelNo));
        } else {
            telTextView.setText(
                    getResources().getString(R.string.passport_sms_auth_registration_text1_home_number, sendTelNo));
        }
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

    @Override
    public void updateActionBar() {
        // Unlike the verification screen, no header back button is set; going back uses the back
        // button's listener.
        clearHeaderItems();
        setMainTitle(getString(R.string.passport_sms_auth_registration_title1_5));
    }

    @Override
    public void showErrorDialog(String msg) {
        // Shows a plain alert holding only the message.
        AlertDialogFragment.newInstance(msg).show(getFragmentManager());
    }

    @Override
    public void onMainTabChanged() {
    }

    // リスナーから画面を操作するためのアクセサ
    public static String getTelNo(SmsAuthenticationRegistrationConfirmFragment fragment) {
        // Static accessors let the click listener read the number and flag without access to the
        // private fields.
        return fragment.sendTelNo;
    }

    public static boolean isReRegistration(SmsAuthenticationRegistrationConfirmFragment fragment) {
        return fragment.isUseDeliveryTelNo;
    }
}
