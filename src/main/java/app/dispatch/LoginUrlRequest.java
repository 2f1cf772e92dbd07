/*
 * Asks the app server for the account status and registers a redirect URL. Both requests start
 * from MultiPurposeHandler's default params and are sent without caching. parseLoginUrl reads the
 * loginUrl field out of a JSON response.
 */
package app.dispatch;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginUrlRequest extends AsyncTaskBase {
    public final Context context;

    public LoginUrlRequest(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns an empty string when the key is missing, its value is JSON null, or reading it
     * throws; the exception is logged.
     */
    public static String parseLoginUrl(JSONObject json) {
        if (json.has("loginUrl")) {
            try {
                if (!json.isNull("loginUrl")) {
                    return json.getString("loginUrl");
                }
            } catch (JSONException e) {
                AppUtils.logException(e);
            }
        }
        return "";
    }

    public void fetchAccountStatus(ResponseHandler responseHandler) {
        ResponseCallback buildDefaultParams;
        Context context = this.context;
        String url = CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_account_status));
        MultiPurposeHandler.create(context);
        buildDefaultParams = MultiPurposeHandler.buildDefaultParams();
        sendRequest(url, responseHandler, buildDefaultParams, false);
    }

    /**
     * redirectUrl is added to the default params. When sendRequest returns a JSON object,
     * onSuccess is called here as well, so responseHandler must not be null in that case.
     */
    public void sendRedirectUrl(String redirectUrl, ResponseHandler responseHandler) {
        ResponseCallback buildDefaultParams;
        Context context = this.context;
        MultiPurposeHandler.create(context);
        buildDefaultParams = MultiPurposeHandler.buildDefaultParams();
        buildDefaultParams.putEntry("redirectUrl", redirectUrl);
        JSONObject response = sendRequest(CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_login_url_register)), responseHandler, buildDefaultParams, false);
        if (response != null) {
            responseHandler.onSuccess(response);
        }
    }
}
