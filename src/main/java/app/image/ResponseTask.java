/*
 * Runs a finished HTTP response against the ResponseState stored in CallDispatcher.state and
 * routes it to one of its failure or handler callbacks. Checks go in order: HMAC result, then HTTP
 * status, then the JSON result code. A response with a bad HMAC therefore reports the HMAC failure
 * even when its status is 500. On a zero result code the JSON may also be written to the API cache
 * before the handler's onSuccess runs.
 */
package app.image;

import android.content.Context;

import app.dispatch.MasterList;
import app.dispatch.ResponseHandler;

import app.messaging.CallDispatcher;

import app.passport.callback.ResponseCallback;

import app.response.ResponseState;

import app.support.CommonUtils;

import app.request.AsyncTaskBase;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseTask implements Runnable {

    public final CallDispatcher callbacks;
    public final boolean hmacValid;
    public final int statusCode;
    public final String body;

    public ResponseTask(CallDispatcher callbacks, boolean hmacValid, int statusCode, String body) {
        this.callbacks = callbacks;
        this.hmacValid = hmacValid;
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public void run() {
        ResponseState state;
        if (!this.hmacValid) {
            state = (ResponseState) callbacks.state;
            state.onFailure(new Exception("HMAC\u691c\u8a3c\u304c\u5931\u6557\u3057\u307e\u3057\u305f\u3002"));
        } else if (this.statusCode >= 400) {
            state = (ResponseState) callbacks.state;
            state.onFailure(new HttpStatusException(this.body));
        } else {
            state = (ResponseState) this.callbacks.state;
            ResponseCallback callback = (ResponseCallback) state.responseCallback;
            ResponseHandler handler = (ResponseHandler) state.responseHandler;
            AsyncTaskBase task = (AsyncTaskBase) state.asyncTask;

            try {
                JSONObject json = new JSONObject(this.body);
                json.toString(4);
                AppUtils.logCaller();
                // The code comes from resultCode, else from result, else stays 0, so a body with
                // neither key counts as success: {"result":3} gives 3, while {"data":1} gives 0.
                int resultCode = 0;
                if (json.has("resultCode")) {
                    resultCode = json.getInt("resultCode");
                } else if (json.has("result")) {
                    resultCode = json.getInt("result");
                }

                String key = (String) state.key;

                if (resultCode == 0) {
                    // With caching on, the compact JSON text is written in the platform default
                    // charset under the key that task.buildUrl derives from state.key and the
                    // callback.
                    if (state.cacheEnabled) {
                        task.buildUrl(key, callback);
                        AppUtils.logCaller();
                        Context context = task.context;
                        String cacheKey = task.buildUrl(key, callback);
                        byte[] bytes = json.toString().getBytes();
                        ShopFragmentHelper.writeCacheFile(context, cacheKey, StorageDirectory.API, bytes, false);
                    }

                    handler.onSuccess(json);
                    return;
                }

                // this API and the master list (maintenance) also report 40001 as a success
                if ((task instanceof MasterList || key.equals(CommonUtils.joinPath(task.context.getString(R.string.shop_webview_api), task.context.getString(R.string.api_history_api)))) && resultCode == 40001) {
                    AppUtils.logCaller();
                    handler.onSuccess(json);
                    return;
                }

                // Any other nonzero code, including 40001 for requests outside the two cases
                // above, goes to onSuccessWithErrorCode.
                handler.onSuccessWithErrorCode(resultCode);
            } catch (JSONException e) {
                AppUtils.logException(e);
                handler.onFailed(task.context.getString(R.string.api_no_response));
            }

        }
    }
}
