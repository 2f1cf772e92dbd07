package applelogin;

import app.callback.CallbackHandler;
import app.dispatch.ResponseHandler;

import org.json.JSONObject;

/**
 * Hears the device-token update that follows an Apple (or, as GoogleDeviceTokenCallback, a Google)
 * restore. Whatever its result, the restore is done, so the finish handler shows the
 * restore-complete dialog.
 */
public class AppleDeviceTokenCallback implements ResponseHandler {
    public final CallbackHandler owner;
    public final CallbackHandler finishHandler;
    public final int kind;

    public AppleDeviceTokenCallback(CallbackHandler owner, CallbackHandler finishHandler, int kind) {
        this.owner = owner;
        this.finishHandler = finishHandler;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.finishHandler.onFinish();
    }

    @Override
    public void onFailed(String message) {
        this.finishHandler.onFinish();
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        this.finishHandler.onFinish();
    }
}
