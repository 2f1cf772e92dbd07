package app.dispatch;

import org.json.JSONObject;

/**
 * Receives the outcome of one server request: a JSON body with result code 0, a failure message,
 * or a non-zero result code.
 */
public interface ResponseHandler {
    void onSuccess(JSONObject jSONObject);

    void onFailed(String message);

    void onSuccessWithErrorCode(int resultCode);
}
