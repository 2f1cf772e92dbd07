/*
 * Passes the result of the device token update on to the given AccountCallback. A JSON response
 * goes to onAccount, while a failed request and a response with an error code both go to onError,
 * without the message or the code.
 */
package net.velnebex.passport.android.fragment.common;

import app.dispatch.ResponseHandler;
import dispatch.AccountCallback;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * Answer of the device token update started by MujiBaseFragment.updateAccount: the outcome is
 * passed on to the AccountCallback.
 */
public final class DeviceTokenCallback implements ResponseHandler {

    public final MujiBaseFragment fragment;
    public final AccountCallback callback;

    public DeviceTokenCallback(MujiBaseFragment fragment, AccountCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject response) {
        AppUtils.logCaller();
        // A null callback is allowed; the outcome then reaches nobody.
        if (callback != null) {
            callback.onAccount(response);
        }
    }

    @Override
    public void onFailed(String message) {
        AppUtils.logCaller();
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        AppUtils.logCaller();
        if (callback != null) {
            callback.onError();
        }
    }
}
