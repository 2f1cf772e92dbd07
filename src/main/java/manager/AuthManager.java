package manager;

import android.content.Context;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.veldaVel.AuthType;

import providers.MultiPurposeHandler;

/**
 * Records the outcome of one payment authentication (PIN or biometrics) of one pay UUID.
 */
public class AuthManager extends AsyncTaskBase {
    public String uuid;

    public AuthManager(Context context, String uuid) {
        super(context);
        this.uuid = uuid;
    }

    /**
     * Sends method and result ("SUCCESS", "FAILURE" or a biometric error name); the answer only
     * reaches the handler.
     */
    public void logAuth(AuthType authType, String result, ResponseHandler handler) {
        ResponseCallback params = MultiPurposeHandler.buildParams(this.context);
        params.putEntry("UUID", this.uuid);
        params.putEntry("authMethod", authType.getAuthMethod());
        params.putEntry("authResult", result);
        sendRequest(CommonUtils.joinPath(this.context.getString(2131821772), this.context.getString(R.string.api_pay_auth_log)),
                handler, params, false);
    }
}
