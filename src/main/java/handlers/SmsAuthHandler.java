/*
 * Routes the server answers of the SMS code input screen back into SmsAuthenticationInputFragment,
 * one instance per request, with kind choosing the branch. Each branch logs the caller and hides
 * the loading indicator, and most also re-enable back navigation. An error-code answer goes
 * through onFailed, except for the code check, which instead reloads the setting so that kind 1
 * can tell a lock from a wrong code.
 */
package handlers;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.dispatch.ResponseHandler;
import app.support2.ImageProcessor;

import gcm.GcmRegistrar;

import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationInputFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationResetCompleteFragment;

import org.json.JSONObject;

/**
 * Answers of the SMS code input screen by kind: 0 the SMS setting on first display (then the code
 * is sent), 1 the SMS setting read again after a wrong code (lock check), 2 the reset, 3 the code
 * was sent, 4 the code check.
 */
public final class SmsAuthHandler implements ResponseHandler {
    public final SmsAuthenticationInputFragment fragment;
    public final int kind;

    public SmsAuthHandler(SmsAuthenticationInputFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject response) {
        switch (this.kind) {
            // On first display a locked account stops here with the buttons disabled and the lock
            // dialog; otherwise the number is shown and a code is requested at once.
            case 0: {
                AppUtils.logCaller();
                SmsAuthenticationInputFragment.hideLoading(fragment);
                SMSAuthSetting setting = new SMSAuthSetting(response);
                if (setting.isSMSAuthLockStatus()) {
                    fragment.disableButtons();
                    SmsAuthenticationInputFragment.callShowAuthLockDialog(fragment);
                    return;
                }
                // Fills the phone number label with a format string resource given the setting's
                // SMS number.
                SmsAuthenticationInputFragment.telNumberOf(fragment).setText(fragment.getResources().getString(2131821737, setting.getSMSTelNo()));
                SmsAuthenticationInputFragment.callTryRequestSMSAuth(fragment);
                return;
            }
            // Reached after kind 4 rejected a code and the setting was read again; back navigation
            // is re-enabled before either dialog.
            case 1: {
                AppUtils.logCaller();
                SmsAuthenticationInputFragment.hideLoading(fragment);
                SmsAuthenticationInputFragment.enableOnBackPressed(fragment);
                if (new SMSAuthSetting(response).isSMSAuthLockStatus()) {
                    fragment.disableButtons();
                    SmsAuthenticationInputFragment.callShowAuthLockDialog(fragment);
                    return;
                }
                // Not locked yet: the code was wrong.
                fragment.showErrorDialog(ImageProcessor.getStringById(2131821740), ImageProcessor.getStringById(2131821739));
                return;
            }
            case 2:
                AppUtils.logCaller();
                SmsAuthenticationInputFragment.hideLoading(fragment);
                SmsAuthenticationInputFragment.enableOnBackPressed(fragment);
                // Without SMS authentication the pay setting counts as not configured.
                GcmRegistrar.setNotificationEnabled(fragment.getContext(), false);
                // Moves on to the reset-complete screen only after the flag is committed.
                fragment.pushFragment(new SmsAuthenticationResetCompleteFragment());
                return;
            case 3: {
                AppUtils.logCaller();
                // The send is counted per day: a send on the same day adds one, the first send of
                // a day starts at 1. Both values are stored as strings.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit();
                // The editor is committed only after the count is settled, so the date and the
                // count land on disk together.
                editor.putString("smsLastRequestDate", SmsAuthenticationInputFragment.nowDateStringOf(fragment));
                if (SmsAuthenticationInputFragment.isLastRequestDateOf(fragment)) {
                    // Example: a count of 2 from earlier today becomes 3; a count of 5 from
                    // yesterday drops to 1.
                    SmsAuthenticationInputFragment.setRequestExecCount(fragment, SmsAuthenticationInputFragment.requestExecCountOf(fragment) + 1);
                } else {
                    SmsAuthenticationInputFragment.setRequestExecCount(fragment, 1);
                }
                editor.putString("smsRequestExecCount", String.valueOf(SmsAuthenticationInputFragment.requestExecCountOf(fragment)));
                editor.commit();
                // Once stored, the labels are refreshed and the first-display state cleared before
                // the screen is unlocked.
                SmsAuthenticationInputFragment.callViewLabels(fragment);
                SmsAuthenticationInputFragment.clearInitialDisplay(fragment);
                SmsAuthenticationInputFragment.hideLoading(fragment);
                SmsAuthenticationInputFragment.enableOnBackPressed(fragment);
                return;
            }
            // Kind 4, an accepted code, and any other unknown kind land here and go to the next
            // screen.
            default:
                AppUtils.logCaller();
                SmsAuthenticationInputFragment.hideLoading(fragment);
                SmsAuthenticationInputFragment.enableOnBackPressed(fragment);
                SmsAuthenticationInputFragment.callNextScreen(fragment);
                return;
        }
    }

    @Override
    public void onSuccessWithErrorCode(int errCode) {
        if (this.kind == 4) {
            // A rejected code: the setting is read again to see whether the account is now locked.
            AppUtils.logCaller();
            SmsAuthenticationInputFragment.hideLoading(fragment);
            SmsAuthenticationInputFragment.callGetSmsAuthSettingInfo(fragment);
            return;
        }
        // Any other kind treats an error code as a plain failure with no message; onFailed ignores
        // the text anyway.
        onFailed(null);
    }

    @Override
    public void onFailed(String responseMsg) {
        AppUtils.logCaller();
        // A failure on first display leaves the screen unusable: initAuthPassCodeContact runs and
        // the buttons are disabled, and back navigation stays as it was.
        if (this.kind == 0) {
            fragment.initAuthPassCodeContact();
            fragment.disableButtons();
            SmsAuthenticationInputFragment.hideLoading(fragment);
        } else {
            SmsAuthenticationInputFragment.hideLoading(fragment);
            SmsAuthenticationInputFragment.enableOnBackPressed(fragment);
        }
        // Every failure shows the same message resource, whatever text the server sent.
        fragment.showErrorDialog(ImageProcessor.getStringById(2131820902));
    }
}
