/*
 * Checks whether the device can use biometric authentication each time the screen starts, then
 * shows either the system biometric prompt or an alert the user cannot cancel. On API 29 and newer
 * the status comes from the platform BiometricManager. Below that, FingerprintManagerCompat checks
 * are mapped onto the same constants. Confirming any of the alerts pops the back stack to the
 * registration screen. Public static accessors take the fragment as an argument and give code
 * outside the class the failure flag, the loading spinner, that navigation, and the request that
 * records biometrics as the pay authentication method.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.biometrics;

import callbacks.BiometricAuthCallback;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.ExecutorCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.dialog.ConfirmDialogListener;

import app.dispatch.ResponseHandler;

import java.util.concurrent.Executor;

import manager.UpdatePayAuthMethodRequest;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.veldaVel.AuthType;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationCompleteFragment;

import app.callback.CallbackHandler;

import uuid.PayUuidUtil;

import format.DateFormatter;

public class ConfirmBiometricsFragment extends MujiBaseFragment implements
        ConfirmDialogListener
{
    /**
     * {@link AuthenticationCompleteFragment 認証完了画面}へ遷移するためのリクエストコード
     */
    private static final int REQUEST_CODE_NEXT_AUTHENTICATION_COMPLETE = 1;

    /**
     * {@link RegisterBiometricsFragment デバイス認証設定確認画面}へ遷移するためのリクエストコード
     */
    private static final int REQUEST_CODE_NEXT_REGISTER_BIOMETRICS = 2;

    /**
     * Reset to false just before the prompt is shown and set to true only through
     * markBiometricsAuthenticationFailed, so it reports failures within the current prompt only.
     */
    private boolean isBiometricsAuthenticationFailed = false;

    /**
     * Receives the response of the request sent in updateUserAuthentication.
     */
    private ResponseHandler updatePayAuthMethodHandler = new CallbackHandler(14, this);

    /**
     * Set in onCreateView; setLoading reads it, so setLoading must not run before the view is
     * inflated.
     */
    private View mView;

    /**
     * Builds the prompt first, then checks the device status and picks the branch: a SUCCESS
     * status opens the prompt, and every other status shows one of three alerts.
     */
    private void biometricAuthenticate() {
        Executor executor;

        Context context = getContext();
        // Both branches give an executor that runs the prompt callback on the main thread, so the
        // callback can touch views directly.
        if (Build.VERSION.SDK_INT >= 28)
        {
            executor = ContextCompat.getMainExecutor(context);
        }
        else
        {
            Handler handler = new Handler(context.getMainLooper());
            executor = ExecutorCompat.create(handler);
        }
        BiometricAuthCallback biometricAuthCallback =
                new BiometricAuthCallback(this, 1);

        final BiometricPrompt biometricPrompt = new BiometricPrompt(this, executor, biometricAuthCallback);

        BiometricPrompt.PromptInfo.Builder promptBuilder = new BiometricPrompt.PromptInfo.Builder();
        // 認証ダイアログの表示内容
        String title = getString(R.string.fragment_biometric_transaction_confirmation_alert_title, getString(R.string.fragment_biometric_transaction_confirmation_alert_title_condition));
        // The three texts must be set on the builder before promptBuilder.build() produces
        // promptInfo.
        promptBuilder.setTitle(title);
        promptBuilder.setSubtitle(getString(R.string.fragment_biometric_transaction_confirmation_alert_message));
        promptBuilder.setNegativeButtonText(getString(R.string.fragment_biometric_transaction_confirmation_alert_ok));

        final BiometricPrompt.PromptInfo promptInfo = promptBuilder.build();

        Context context2 = getContext();
        BiometricManager biometricManager = null;
        FingerprintManagerCompat biometricCompat;
        // API 29 and up read the status from the platform BiometricManager. Older versions map
        // FingerprintManagerCompat checks onto the same BiometricManager constants, so one switch serves
        // both.
        if (Build.VERSION.SDK_INT >= 29)
        {
            biometricManager = context2.getSystemService(BiometricManager.class);
            biometricCompat = null;
        }
        else
        {
            biometricCompat = FingerprintManagerCompat.from(context2);
        }
        int status;
        if (Build.VERSION.SDK_INT >= 29)
        {
            status = biometricManager.canAuthenticate();
        }
        else
        {
            // Hardware is tested before enrollment. A pre-29 device with no sensor reports
            // NO_HARDWARE even if nothing is enrolled, and that falls to the default alert;
            // HW_UNAVAILABLE can only come from the API 29 path.
            if (!biometricCompat.isHardwareDetected()) {
                status = BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
            } else if (!biometricCompat.hasEnrolledFingerprints()) {
                status = BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
            } else {
                status = BiometricManager.BIOMETRIC_SUCCESS;
            }
        }

        switch (status)
        {
            // 規定処理に進む
            case BiometricManager.BIOMETRIC_SUCCESS:
                // 結果受け取りフラグ
                this.isBiometricsAuthenticationFailed = false;
                AppUtils.logCaller();
                // 認証ダイアログ表示
                biometricPrompt.authenticate(promptInfo);
                break;

            // 「デバイス認証未設定」アラート
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                // All three alerts use REQUEST_CODE_NEXT_REGISTER_BIOMETRICS and cannot be
                // cancelled. Their positive button is the only way out, and onPositiveClick sends
                // it to nextRegisterBiometrics.
                AlertDialogFragment alertDialogFragmentNoneEnrolled = AlertDialogFragment.newInstance(this, REQUEST_CODE_NEXT_REGISTER_BIOMETRICS,
                        getString(R.string.fragment_biometric_device_authentication_alert_none_enrolled_title),
                        getString(R.string.fragment_biometric_device_authentication_alert_none_enrolled_message));
                alertDialogFragmentNoneEnrolled.setCancelable(false);
                alertDialogFragmentNoneEnrolled.show(getFragmentManager());
                break;

            // 「デバイス認証未対応」アラート
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                AlertDialogFragment alertDialogFragmentUnusable = AlertDialogFragment.newInstance(this, REQUEST_CODE_NEXT_REGISTER_BIOMETRICS,
                        getString(R.string.fragment_biometric_device_authentication_alert_unusable_title),
                        getString(R.string.fragment_biometric_device_authentication_alert_unusable_message));
                alertDialogFragmentUnusable.setCancelable(false);
                alertDialogFragmentUnusable.show(getFragmentManager());
                break;

            // その他のエラーのアラート
            default:
                AlertDialogFragment alertDialogFragmentUnsupportedOS =
                        AlertDialogFragment.newInstance(this, REQUEST_CODE_NEXT_REGISTER_BIOMETRICS,
                                getString(R.string.fragment_biometric_device_authentication_alert_unsupported_os_title),
                                getString(R.string.fragment_biometric_device_authentication_alert_unsupported_os_message));

                alertDialogFragmentUnsupportedOS.setCancelable(false);
                alertDialogFragmentUnsupportedOS.show(getFragmentManager());
                break;
        }
    }

    // 以下はコールバックから呼び出されるアクセサ
    public static boolean hasBiometricsAuthenticationFailed(ConfirmBiometricsFragment fragment)
    {
        // Lets outside code tell whether the current prompt has already failed.
        return fragment.isBiometricsAuthenticationFailed;
    }

    public static void markBiometricsAuthenticationFailed(ConfirmBiometricsFragment fragment)
    {
        // The flag stays true until the next biometricAuthenticate call with a SUCCESS status
        // resets it.
        fragment.isBiometricsAuthenticationFailed = true;
    }

    public static void showRegisterBiometrics(ConfirmBiometricsFragment fragment)
    {
        // Takes the user back to the registration screen in the same way as an alert's positive
        // button.
        fragment.nextRegisterBiometrics();
    }

    public static void hideLoading(ConfirmBiometricsFragment fragment)
    {
        // Ends the spinner shown by updateUserAuthentication once its response has been handled.
        fragment.setLoading(false);
    }

    public static void requestUpdateUserAuthentication(ConfirmBiometricsFragment fragment)
    {
        // Entry point for sending the request that switches the pay authentication method to
        // biometrics.
        fragment.updateUserAuthentication();
    }

    private void nextRegisterBiometrics()
    {
        // With flags 0, entries above the registration screen's tag are popped and the
        // registration screen itself stays on top.
        getFragmentManager().popBackStack(RegisterBiometricsFragment.TAG_REGISTER_BIOMETRICS_FRAGMENT, 0);
    }

    private void setLoading(boolean isLoading)
    {
        // Shows or hides the progress overlay inside this fragment's own layout.
        mView.findViewById(R.id.progressWrap).setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private void updateUserAuthentication()
    {
        PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
        String storedUuid = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("payUUID", "");
        // A missing or empty "payUUID" preference becomes the empty string before normalization.
        String uuid = storedUuid != null && !storedUuid.equals("") ? storedUuid : "";
        String normalizedUuid = PayUuidUtil.normalizeUuid(uuid);
        UpdatePayAuthMethodRequest request = new UpdatePayAuthMethodRequest(getContext(), normalizedUuid, AuthType.BIOMETRIC);
        // The spinner is turned on before the request runs, so it stays visible until hideLoading
        // is called from outside the class.
        setLoading(true);
        request.execute(updatePayAuthMethodHandler);
    }

    @Override
    public void updateActionBar()
    {
        clearHeaderItems();
        setMainTitle(getString(R.string.action_bar_title_authentication_certification));
    }

    @Override
    public void onMainTabChanged()
    {
        // Do nothing
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onPositiveClick(int from, int id)
    {
        // The from argument is the request code the dialog was created with; codes other than the
        // two listed, and the id argument, are ignored.
        switch (from)
        {
            case REQUEST_CODE_NEXT_AUTHENTICATION_COMPLETE:
                pushFragment(new AuthenticationCompleteFragment());
                break;

            case REQUEST_CODE_NEXT_REGISTER_BIOMETRICS:
                nextRegisterBiometrics();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_confirm_biometrics, container, false);

        return mView;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Runs on every start, so returning to this screen, for example from the background,
        // checks the status again and shows the prompt again.
        biometricAuthenticate();
    }
}
