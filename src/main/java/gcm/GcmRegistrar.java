package gcm;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's values in the default shared preferences, and registers for push.
 */
public final class GcmRegistrar {

    private GcmRegistrar() {
    }

    /**
     * The stored string for key, or "" when it is absent.
     */
    public static String getString(Context context, String key) {
        String value = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        return value != null ? value : "";
    }

    /**
     * Asks Firebase for the push token and stores it under "deviceTolen" (the key its readers
     * use). Without a configured Firebase app (tests) nothing is stored.
     */
    public static void register(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        final Context context = activity.getApplicationContext();
        if (com.google.firebase.FirebaseApp.getApps(context).isEmpty()) {
            // no Firebase app configured
            return;
        }
        try {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("deviceTolen", task.getResult()).commit();
                }
            });
        } catch (IllegalStateException e) {
            // no Firebase app configured
        }
    }

    /**
     * Forgets the push registration after the net account was disconnected: the stored token and
     * the flag that the token was sent are removed, so the next sign-in registers again.
     */
    public static void reset(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .remove("deviceTolen")
                .remove("userGCM")
                .commit();
    }

    /**
     * Stores a string under key (commit, so it is on disk when this returns).
     */
    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Drops the push token of this install, so that a new one is issued for the restored account.
     * Without a configured Firebase app (tests) nothing happens.
     */
    public static void unregister(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            com.google.firebase.messaging.FirebaseMessaging.getInstance().deleteToken();
        } catch (IllegalStateException e) {
            // no Firebase app configured
        }
    }

    /**
     * Records whether the pay settings are configured (pref isPaySettingConfigured).
     */
    public static void setNotificationEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isPaySettingConfigured", enabled).commit();
    }
}
