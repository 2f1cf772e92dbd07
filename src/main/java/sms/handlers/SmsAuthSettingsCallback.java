/*
 * Handles the two server responses of the SMS settings screen: variant 0 loads the current
 * settings, and any other value handles the reset request. Each path hides the progress indicator.
 * A successful load shows the formatted phone number, and either error path shows a load error.
 * Reset results end the reset request, then either show the generic error dialog or turn
 * notifications off through GcmRegistrar and push the reset-complete screen.
 */
package sms.handlers;

import app.dispatch.ResponseHandler;
import app.support2.ImageProcessor;

import gcm.GcmRegistrar;

import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationResetCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationSettingsFragment;

import org.json.JSONObject;

public final class SmsAuthSettingsCallback implements ResponseHandler {
    // 0 handles loading the settings, any other value handles the reset request
    public final int variant;
    public final SmsAuthenticationSettingsFragment fragment;

    public SmsAuthSettingsCallback(SmsAuthenticationSettingsFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(JSONObject jSONObject) {
        switch (this.variant) {
            case 0:
                onSuccess0(jSONObject);
                return;
            default:
                onSuccess1(jSONObject);
        }
    }

    /**
     * Neither the error code nor the failure string is inspected; for each variant, the error-code
     * and failure paths react identically.
     */
    @Override
    public final void onSuccessWithErrorCode(int i) {
        switch (this.variant) {
            case 0:
                onSuccessWithErrorCode0();
                return;
            default:
                onSuccessWithErrorCode1();
        }
    }

    @Override
    public final void onFailed(String str) {
        switch (this.variant) {
            case 0:
                onFailed0();
                return;
            default:
                onFailed1();
        }
    }

    private void onSuccessWithErrorCode1() {
        AppUtils.logCaller();
        SmsAuthenticationSettingsFragment.hideProgress(this.fragment);
        SmsAuthenticationSettingsFragment.endResetRequest(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
    }

    private void onSuccessWithErrorCode0() {
        AppUtils.logCaller();
        SmsAuthenticationSettingsFragment.hideProgress(this.fragment);
        SmsAuthenticationSettingsFragment.showLoadError(this.fragment);
    }

    private void onFailed1() {
        AppUtils.logCaller();
        SmsAuthenticationSettingsFragment.hideProgress(this.fragment);
        SmsAuthenticationSettingsFragment.endResetRequest(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
    }

    /**
     * endResetRequest runs here and on both reset error paths, so within this callback the reset
     * request is ended before any dialog or navigation.
     */
    private void onSuccess1(JSONObject jSONObject) {
        AppUtils.logCaller();
        SmsAuthenticationSettingsFragment.hideProgress(this.fragment);
        SmsAuthenticationSettingsFragment.endResetRequest(this.fragment);
        // After a successful reset the pay setting counts as not configured, before the
        // completion screen is pushed.
        GcmRegistrar.setNotificationEnabled(this.fragment.getContext(), false);
        this.fragment.pushFragment(new SmsAuthenticationResetCompleteFragment());
    }

    private void onFailed0() {
        AppUtils.logCaller();
        SmsAuthenticationSettingsFragment.hideProgress(this.fragment);
        SmsAuthenticationSettingsFragment.showLoadError(this.fragment);
    }

    /**
     * Only the phone number is used from the parsed settings, formatted into a resource string;
     * progress is hidden after the text is set.
     */
    private void onSuccess0(JSONObject jSONObject) {
        AppUtils.logCaller();
        SMSAuthSetting settings = new SMSAuthSetting(jSONObject);
        SmsAuthenticationSettingsFragment.getTelNoView(this.fragment).setText(this.fragment.getResources().getString(2131821729, settings.getSMSTelNo()));
        SmsAuthenticationSettingsFragment.hideProgress(this.fragment);
    }
}
