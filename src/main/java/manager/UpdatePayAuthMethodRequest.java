/*
 * Sends one request that stores the auth method of the given AuthType for a pay UUID. execute
 * builds the shared params, adds the UUID and the method, and posts them to the update path joined
 * onto a base string resource. The answer goes to the handler passed to execute.
 */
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
 * Stores the authentication method (PIN, SMS or biometrics) chosen for payments of one pay UUID.
 */
public class UpdatePayAuthMethodRequest extends AsyncTaskBase {
    public String uuid;
    public AuthType authType;

    public UpdatePayAuthMethodRequest(Context context, String uuid, AuthType authType) {
        super(context);
        this.uuid = uuid;
        this.authType = authType;
    }

    public void execute(ResponseHandler handler) {
        ResponseCallback params = MultiPurposeHandler.buildParams(this.context);
        params.putEntry("UUID", this.uuid);
        // A null authType fails here, before any request is sent.
        params.putEntry("authMethod", this.authType.getAuthMethod());
        sendRequest(CommonUtils.joinPath(this.context.getString(2131821772), this.context.getString(R.string.api_update_pay_auth_method)),
                handler, params, false);
    }
}
