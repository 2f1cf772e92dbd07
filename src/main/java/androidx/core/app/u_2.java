package androidx.core.app;

import android.app.Notification;
import android.os.Build;

/**
 * The API 31 call of the notification builder copy in CallDispatcher.
 */
public final class u_2 {
    private u_2() {
    }

    public static void b(Notification.Action.Builder builder) {
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setAuthenticationRequired(false);
        }
    }
}
