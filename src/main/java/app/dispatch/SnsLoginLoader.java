/*
 * Sends an SNS login request. loginWithSns builds barcode params, adds the SNS name and user id,
 * and sends them to the login-with-SNS path, with the response going to the caller's handler.
 */
package app.dispatch;

import android.content.Context;

import app.request.AsyncTaskBase;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import net.velnebex.passport.android.R;
import providers.MultiPurposeHandler;

public final class SnsLoginLoader extends AsyncTaskBase {
    /**
     * loginWithSns does not use this; it targets a different path resource.
     */
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.api_sns_directory));
    }

    public final void loginWithSns(ResponseHandler responseHandler, String sns, String userId) {
        // create receives the context before the no-argument builder runs.
        MultiPurposeHandler.create(this.context);
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        params.putEntry("SNS", sns);
        params.putEntry("userId", userId);
        Context context = this.context;
        sendRequest(CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.login_with_sns_api)), responseHandler, params, false);
    }

    public SnsLoginLoader(Context context) {
        super(context);
    }
}
