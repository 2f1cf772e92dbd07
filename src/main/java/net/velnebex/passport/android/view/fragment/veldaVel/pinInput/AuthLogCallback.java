/*
 * Logs the calling site through AppUtils.logCaller() for each outcome of the PIN authentication
 * log request: failure, success, or success with an error code. No response data is read.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import app.dispatch.ResponseHandler;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

public final class AuthLogCallback implements ResponseHandler {
    @Override
    public final void onFailed(String errorText) {
        AppUtils.logCaller();
    }

    @Override
    public final void onSuccess(JSONObject json) {
        AppUtils.logCaller();
    }

    @Override
    public final void onSuccessWithErrorCode(int errorCode) {
        AppUtils.logCaller();
    }
}
