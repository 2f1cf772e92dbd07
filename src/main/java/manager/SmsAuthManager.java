package manager;

import android.content.Context;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;

import net.velnebex.passport.android.R;

import providers.MultiPurposeHandler;

/**
 * SMS authentication of one pay UUID: reads and resets the SMS setting and checks a code the
 * user received. With a code, registrationCode is the one the registration answer gave ("" when
 * re-authenticating).
 */
public class SmsAuthManager extends AsyncTaskBase {
    public String uuid;
    public String authenticationCode;
    public String registrationCode;

    public SmsAuthManager(Context context) {
        super(context);
    }

    public SmsAuthManager(Context context, String uuid) {
        super(context);
        this.uuid = uuid;
    }

    public SmsAuthManager(Context context, String uuid, String authenticationCode, String registrationCode) {
        super(context);
        this.uuid = uuid;
        this.authenticationCode = authenticationCode;
        this.registrationCode = registrationCode;
    }

    /**
     * Phone numbers, lock state and whether SMS authentication is set up.
     */
    public void fetchSmsAuthSetting(ResponseHandler handler) {
        sendRequest(urlOf(R.string.api_get_sms_auth_setting), handler, uuidParams(), false);
    }

    public void resetSmsAuthSetting(ResponseHandler handler) {
        sendRequest(urlOf(R.string.api_reset_sms_auth_setting), handler, uuidParams(), false);
    }

    public void verifyCode(ResponseHandler handler) {
        ResponseCallback params = uuidParams();
        params.putEntry("authenticationCode", this.authenticationCode);
        params.putEntry("registrationCode", this.registrationCode);
        sendRequest(urlOf(R.string.api_verify_sms_auth_code), handler, params, false);
    }

    private ResponseCallback uuidParams() {
        ResponseCallback params = MultiPurposeHandler.buildParams(this.context);
        params.putEntry("UUID", this.uuid);
        return params;
    }

    private String urlOf(int pathId) {
        return CommonUtils.joinPath(this.context.getString(2131821772), this.context.getString(pathId));
    }
}
