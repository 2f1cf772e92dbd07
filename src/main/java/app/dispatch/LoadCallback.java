/*
 * Receives a list load's outcome: a cancel, the finished loader, or a JSON response.
 */
package app.dispatch;

import org.json.JSONObject;

public interface LoadCallback {
    void onCancel();

    void onLoaded(ServerListLoader serverListLoader);

    void onSuccess(JSONObject jSONObject);
}
