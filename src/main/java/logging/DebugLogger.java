package logging;

import android.util.Log;

/**
 * Debug logging of the library copies.
 */
public final class DebugLogger {
    private DebugLogger() {
    }

    public static void logDebugHeadless() {
        Log.isLoggable("DebugLogger", Log.DEBUG);
    }
}
