package voice;

import android.content.Context;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;

import java.util.UUID;

/**
 * Sends the voice UI's queries; sessionId ties the queries of one voice view together.
 */
public final class VoiceRequestHelper extends AsyncTaskBase {
    public final String sessionId = UUID.randomUUID().toString();

    public VoiceRequestHelper(Context context) {
        super(context);
    }

    public org.json.JSONObject request(String url, ResponseHandler responseHandler, ResponseCallback params, boolean useCache) {
        return sendRequest(url, responseHandler, params, useCache);
    }
}
