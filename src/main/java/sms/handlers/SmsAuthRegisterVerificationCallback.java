/*
 * Routes each server response of the SMS verification screen back into its fragment, with one
 * variant per request chosen at construction. Each of the three callback methods switches on the
 * variant and hands off to a handler. The handler hides the progress indicator, usually re-enables
 * the buttons, then either updates the fragment or shows an error dialog. Variant 0 loads the SMS
 * settings and, when not locked, starts the code request. Variant 2 stores the registration code
 * and a per-day request count in the default shared preferences. Variant 4 removes the stored pin
 * code before completing registration.
 */
package sms.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import app.dispatch.ResponseHandler;
import app.support2.ImageProcessor;
import app.util.DelayedRunnable;

import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegisterVerificationFragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsAuthRegisterVerificationCallback implements ResponseHandler {
    // Selects which request of the verification screen this callback handles
    public final int variant;
    /**
     * The screen every handler writes back into; responses can arrive after its view is gone,
     * which is why variant 2 checks isViewDestroyed before scheduling its delayed step.
     */
    public final SmsAuthenticationRegisterVerificationFragment fragment;

    public SmsAuthRegisterVerificationCallback(SmsAuthenticationRegisterVerificationFragment fragment, int i) {
        this.variant = i;
        this.fragment = fragment;
    }

    /**
     * Any variant other than 0 to 3, including negative values, falls through to the variant 4
     * handler, so a new request type needs its own case here and in the other two callback
     * methods.
     */
    @Override
    public final void onSuccess(JSONObject jSONObject) {
        switch (this.variant) {
            case 0:
                onSuccess0(jSONObject);
                return;
            case 1:
                onSuccess1(jSONObject);
                return;
            case 2:
                onSuccess2(jSONObject);
                return;
            case 3:
                onSuccess3(jSONObject);
                return;
            default:
                onSuccess4(jSONObject);
        }
    }

    /**
     * The numeric error code is never inspected; only the variant decides the reaction. Variant 0
     * is handled inline: it resets the pass-code contact state and disables the buttons instead of
     * restoring them, so the screen stays unusable after its settings request fails.
     */
    @Override
    public final void onSuccessWithErrorCode(int i) {
        switch (this.variant) {
            case 0:
                AppUtils.logCaller();
                this.fragment.initAuthPassCodeContact();
                this.fragment.disableButtons();
                SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
                this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
                return;
            case 1:
                onSuccessWithErrorCode1();
                return;
            case 2:
                onSuccessWithErrorCode2();
                return;
            case 3:
                onSuccessWithErrorCode3();
                return;
            default:
                onSuccessWithErrorCode4();
        }
    }

    /**
     * The failure string is ignored. Handling matches onSuccessWithErrorCode except for variant 3:
     * a failure shows the generic dialog, while an error code goes to onVerificationError.
     */
    @Override
    public final void onFailed(String str) {
        switch (this.variant) {
            case 0:
                AppUtils.logCaller();
                this.fragment.initAuthPassCodeContact();
                this.fragment.disableButtons();
                SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
                this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
                return;
            case 1:
                onFailed1();
                return;
            case 2:
                onFailed2();
                return;
            case 3:
                onFailed3();
                return;
            default:
                onFailed4();
        }
    }

    /**
     * Variants 1 to 3 fail the same way: hide progress, re-enable the buttons so the user can
     * retry, then show the generic error.
     */
    private void onFailed1() {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
    }

    private void onFailed2() {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
    }

    private void onFailed3() {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
    }

    /**
     * Variant 4 uses the two-string form of showErrorDialog, the same dialog as its error-code
     * path.
     */
    private void onFailed4() {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131821541), ImageProcessor.getStringById(2131821542));
    }

    private void onSuccessWithErrorCode4() {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131821541), ImageProcessor.getStringById(2131821542));
    }

    /**
     * The response body is not read; any success of variant 3 is passed on as a successful
     * verification.
     */
    private void onSuccess3(JSONObject jSONObject) {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.onVerificationSuccess(this.fragment);
    }

    /**
     * Progress and buttons are restored before parsing, so a response without registrationCode
     * still leaves the screen usable and only adds an error dialog.
     */
    private void onSuccess2(JSONObject jSONObject) {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        try {
            // getString throws when registrationCode is missing, which skips every preference
            // write and the delayed step below.
            SmsAuthenticationRegisterVerificationFragment.setRegistrationCode(this.fragment, jSONObject.getString("registrationCode"));
            Context context = this.fragment.getContext();
            String requestDate = SmsAuthenticationRegisterVerificationFragment.getRequestDate(this.fragment);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("smsLastRequestDate", requestDate);
            // commit writes synchronously on this thread, so the date is stored before the count
            // is worked out.
            editor.commit();
            // Same day adds one to the current count, otherwise the count restarts at 1. For
            // example, a count of 2 on the same day becomes 3 and is saved as "3"; the first
            // request on a new day saves "1".
            if (SmsAuthenticationRegisterVerificationFragment.isSameDayRequest(this.fragment)) {
                SmsAuthenticationRegisterVerificationFragment.setRequestCount(this.fragment, SmsAuthenticationRegisterVerificationFragment.getRequestCount(this.fragment) + 1);
            } else {
                SmsAuthenticationRegisterVerificationFragment.setRequestCount(this.fragment, 1);
            }
            Context countContext = this.fragment.getContext();
            String requestCount = String.valueOf(SmsAuthenticationRegisterVerificationFragment.getRequestCount(this.fragment));
            SharedPreferences.Editor countEditor = PreferenceManager.getDefaultSharedPreferences(countContext).edit();
            // The count is kept as a string, not an int, so whatever reads it back must parse it.
            countEditor.putString("smsRequestExecCount", requestCount);
            countEditor.commit();
            SmsAuthenticationRegisterVerificationFragment.getRequestCount(this.fragment);
            AppUtils.logCaller();
            // The follow-up is scheduled only while the view exists. It runs 100 ms later on the
            // Looper of the current thread, as DelayedRunnable variant 5 holding this callback.
            if (!SmsAuthenticationRegisterVerificationFragment.isViewDestroyed(this.fragment)) {
                new Handler().postDelayed(new DelayedRunnable(5, this), 100L);
            }
        } catch (JSONException e) {
            AppUtils.logCaller();
            this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
        }
    }

    /**
     * Unlike the other error-code paths, variant 3 hands off to onVerificationError instead of
     * showing the generic dialog.
     */
    private void onSuccessWithErrorCode3() {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.onVerificationError(this.fragment);
    }

    /**
     * The pinCode preference is removed and committed before onRegistrationComplete runs, so the
     * completion step no longer finds the old value.
     */
    private void onSuccess4(JSONObject jSONObject) {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getContext()).edit();
        editor.remove("pinCode");
        editor.commit();
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.onRegistrationComplete(this.fragment);
    }

    private void onSuccessWithErrorCode2() {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
    }

    private void onSuccessWithErrorCode1() {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
    }

    /**
     * restoreButtons runs first, so in the locked case disableButtons must come after it to leave
     * the buttons off. When not locked, the user gets a two-string message dialog instead.
     */
    private void onSuccess1(JSONObject jSONObject) {
        AppUtils.logCaller();
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.restoreButtons(this.fragment);
        if (new SMSAuthSetting(jSONObject).isSMSAuthLockStatus()) {
            AppUtils.logCaller();
            SmsAuthenticationRegisterVerificationFragment.showLockedState(this.fragment);
            this.fragment.disableButtons();
            return;
        }
        AppUtils.logCaller();
        this.fragment.showErrorDialog(ImageProcessor.getStringById(2131821740), ImageProcessor.getStringById(2131821739));
    }

    /**
     * The parsed settings are stored on the fragment and read back from it, so later steps see the
     * same object. Buttons are not restored here, and in the locked case no SMS code is requested.
     */
    private void onSuccess0(JSONObject jSONObject) {
        AppUtils.logCaller();
        SMSAuthSetting settings = new SMSAuthSetting(jSONObject);
        SmsAuthenticationRegisterVerificationFragment.setSmsAuthSetting(this.fragment, settings);
        SmsAuthenticationRegisterVerificationFragment.hideProgress(this.fragment);
        if (SmsAuthenticationRegisterVerificationFragment.getSmsAuthSetting(this.fragment).isSMSAuthLockStatus()) {
            this.fragment.disableButtons();
            SmsAuthenticationRegisterVerificationFragment.showLockedState(this.fragment);
            return;
        }
        // Both message strings take the phone number as their format argument; the re-registration
        // flag picks which one is used.
        if (SmsAuthenticationRegisterVerificationFragment.isReRegistration(this.fragment)) {
            SmsAuthenticationRegisterVerificationFragment.getMessageView(this.fragment).setText(this.fragment.getResources().getString(2131821738, SmsAuthenticationRegisterVerificationFragment.getTelNo(this.fragment)));
        } else {
            SmsAuthenticationRegisterVerificationFragment.getMessageView(this.fragment).setText(this.fragment.getResources().getString(2131821737, SmsAuthenticationRegisterVerificationFragment.getTelNo(this.fragment)));
        }
        // The button state is updated and the SMS code requested only on the unlocked path.
        SmsAuthenticationRegisterVerificationFragment.updateButtonState(this.fragment);
        SmsAuthenticationRegisterVerificationFragment.requestSmsCode(this.fragment);
    }
}
