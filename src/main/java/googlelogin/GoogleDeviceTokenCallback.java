package googlelogin;

import app.callback.CallbackHandler;

import applelogin.AppleDeviceTokenCallback;

/**
 * Hears the device-token update that follows a Google restore, as AppleDeviceTokenCallback does
 * for an Apple one.
 */
public final class GoogleDeviceTokenCallback extends AppleDeviceTokenCallback {

    public GoogleDeviceTokenCallback(CallbackHandler owner, CallbackHandler finishHandler, int kind) {
        super(owner, finishHandler, kind);
    }
}
