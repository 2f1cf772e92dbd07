package androidx.core.app;

import android.app.Notification;
import android.os.Build;

/**
 * The API 31 call of the notification builder copy in CallDispatcher.
 */
public final class NotificationApi31 {
    private NotificationApi31() {
    }

    public static void applyActionDefaults(Notification.Action.Builder builder) {
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setAuthenticationRequired(false);
        }
    }
}
