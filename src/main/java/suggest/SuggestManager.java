package suggest;

import android.content.Context;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;

import org.json.JSONObject;

/**
 * Asks the server for search suggestions while the user types.
 */
public class SuggestManager extends AsyncTaskBase {

    public SuggestManager(Context context) {
        super(context);
    }

    /**
     * Sends the suggestion request; the answer reaches handler later. Returns the cached answer of
     * the same request when useCache is set and one exists, else null.
     */
    public JSONObject request(String url, ResponseHandler handler, ResponseCallback params, boolean useCache) {
        return sendRequest(url, handler, params, useCache);
    }
}
