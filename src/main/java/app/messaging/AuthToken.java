/*
 * Holds a token string with its app version and timestamp, and parses a stored value that is
 * either a JSON object or a bare token.
 */
package app.messaging;

import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class AuthToken {
    public static final int VERSION = 0;
    /**
     * Seven days in milliseconds: 604,800,000.
     */
    public static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);
    public final String appVersion;
    public final String token;
    public final long timestamp;

    public AuthToken(String token, String appVersion, long timestamp) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
    }

    public static AuthToken parse(String authToken) {
        if (TextUtils.isEmpty(authToken)) {
            return null;
        }
        // A value not starting with a brace is a bare token, with null version and timestamp 0.
        if (!authToken.startsWith("{")) {
            return new AuthToken(authToken, null, 0);
        }
        try {
            JSONObject jSONObject = new JSONObject(authToken);
            // A missing key or bad JSON returns null.
            return new AuthToken(jSONObject.getString("token"), jSONObject.getString("appVersion"), jSONObject.getLong("timestamp"));
        } catch (JSONException e) {
            e.toString();
            return null;
        }
    }
}
