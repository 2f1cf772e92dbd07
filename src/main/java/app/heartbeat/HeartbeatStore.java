package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

// Plain form of a library-internal type used by the library copies in app.support.
/** Keeps the time of the last heartbeat in the preferences of one app instance. */
public class HeartbeatStore {
    public final SharedPreferences preferences;

    public HeartbeatStore(Context context, String persistenceKey) {
        this.preferences = context.getSharedPreferences("FirebaseAppHeartBeat" + persistenceKey, Context.MODE_PRIVATE);
    }

    public void storeHeartbeat(long millis) {
        preferences.edit().putLong("fire-global", millis).apply();
    }
}
