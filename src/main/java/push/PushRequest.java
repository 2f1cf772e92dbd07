package push;

import android.content.Context;

import app.dispatch.ResponseHandler;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;
import net.velnebex.passport.android.R;
import providers.MultiPurposeHandler;

/**
 * Reads the member's push settings from the server ("remindPush", "campaignPush"; "0" = on), for
 * MainActivity to hand to the Pinpoint endpoint.
 */
public final class PushRequest extends AsyncTaskBase {

    public PushRequest(Context context) {
        super(context);
    }

    public void request(ResponseHandler responseHandler) {
        MultiPurposeHandler.create(context);
        String url = CommonUtils.joinPath(context.getString(R.string.url_appserver), context.getString(R.string.api_push_status_get));
        sendRequest(url, responseHandler, MultiPurposeHandler.buildParamsWithBarcode(), false);
    }
}
