/*
 * Drives the authentication-choice screen through its server answers: kind 0 stores the pay
 * setting and requests the SMS setting, and that answer (kind 1) stores it and preselects the
 * method read from the stored pay setting, so kind 1 relies on kind 0 having run first. Kind 2
 * ends the method update and moves on. Each failure path hides loading, disables the button and
 * shows the same error message.
 */
package app.veldavel.callbacks;

import app.dispatch.ResponseHandler;
import app.support2.ImageProcessor;

import net.velnebex.passport.android.model.veldaVel.PaySetting;
import net.velnebex.passport.android.model.veldaVel.SMSAuthSetting;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationSelectionFragment;

import org.json.JSONObject;

/**
 * Answers of the authentication choice by kind: 0 the pay setting (then the SMS setting is read),
 * 1 the SMS setting (the current method is preselected), 2 the method update (then the complete
 * page). A failure or error code leaves the choice disabled behind an error dialog.
 */
public final class AuthenticationSelectionResultHandler implements ResponseHandler {
    public final AuthenticationSelectionFragment fragment;
    public final int kind;

    public AuthenticationSelectionResultHandler(AuthenticationSelectionFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject response) {
        AppUtils.logCaller();
        switch (this.kind) {
            case 0:
                AuthenticationSelectionFragment.setPaymentSetting(fragment, new PaySetting(response));
                AuthenticationSelectionFragment.callGetSmsAuthSettingInfo(fragment);
                return;
            case 1:
                AuthenticationSelectionFragment.setSmsAuthSetting(fragment, new SMSAuthSetting(response));
                AuthenticationSelectionFragment.callHideLoading(fragment);
                // The method comes from the pay setting stored by the kind-0 answer, not from the
                // SMS setting just stored.
                AuthenticationSelectionFragment.callInitAuthType(fragment,
                        AuthenticationSelectionFragment.getPaymentSetting(fragment).getAuthMethod());
                return;
            default:
                // Any kind other than 0 and 1 lands here, re-enabling back press before the
                // complete page opens.
                AuthenticationSelectionFragment.callHideLoading(fragment);
                AuthenticationSelectionFragment.callEnableBackPressed(fragment);
                AuthenticationSelectionFragment.callNextAuthenticationComplete(fragment);
                return;
        }
    }

    @Override
    public void onFailed(String responseMsg) {
        failed();
    }

    @Override
    public void onSuccessWithErrorCode(int errCode) {
        failed();
    }

    private void failed() {
        AppUtils.logCaller();
        AuthenticationSelectionFragment.callHideLoading(fragment);
        // Only the method update re-enables back press here, as on its success path; kinds 0 and 1
        // leave back press as it is.
        if (this.kind == 2) {
            AuthenticationSelectionFragment.callEnableBackPressed(fragment);
        }
        AuthenticationSelectionFragment.callDisableButton(fragment);
        fragment.showErrorDialog(ImageProcessor.getStringById(2131820903));
    }
}
