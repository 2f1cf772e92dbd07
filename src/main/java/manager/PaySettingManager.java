package manager;

import android.content.Context;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;

import net.velnebex.passport.android.R;

import providers.MultiPurposeHandler;

/**
 * Fetches the pay setting of one pay UUID: payment prohibition and limitation, payment method and
 * authentication method. The server answers 403 when nothing is configured yet.
 */
public class PaySettingManager extends AsyncTaskBase {
    public String uuid;

    public PaySettingManager(Context context, String uuid) {
        super(context);
        this.uuid = uuid;
    }

    public void execute(ResponseHandler handler) {
        ResponseCallback params = MultiPurposeHandler.buildParams(this.context);
        params.putEntry("UUID", this.uuid);
        sendRequest(CommonUtils.joinPath(this.context.getString(2131821772), this.context.getString(R.string.api_get_pay_setting)),
                handler, params, false);
    }
}
