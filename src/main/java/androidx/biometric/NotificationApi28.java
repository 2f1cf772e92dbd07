package androidx.biometric;

import android.app.Notification;
import android.os.Build;

/**
 * The API 28 call of the notification builder copy in CallDispatcher.
 */
public final class NotificationApi28 {
    private NotificationApi28() {
    }

    public static void applyActionDefaults(Notification.Action.Builder builder) {
        if (Build.VERSION.SDK_INT >= 28) {
            builder.setSemanticAction(0);
        }
    }
}
