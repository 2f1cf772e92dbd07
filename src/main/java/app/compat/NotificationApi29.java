/*
 * Wrappers for API 29 notification settings that run only on SDK 29 or higher and do nothing on
 * older devices, so callers need no version check of their own.
 */
package app.compat;

import android.app.Notification;
import android.os.Build;

/**
 * The API 29 calls of the notification builder copy in CallDispatcher.
 */
public final class NotificationApi29 {
    private NotificationApi29() {
    }

    public static void applyActionDefaults(Notification.Action.Builder builder) {
        if (Build.VERSION.SDK_INT >= 29) {
            // The action is marked as not contextual.
            builder.setContextual(false);
        }
    }

    public static void applyBuilderFlag(Notification.Builder builder, boolean allowSystemGeneratedContextualActions) {
        if (Build.VERSION.SDK_INT >= 29) {
            builder.setAllowSystemGeneratedContextualActions(allowSystemGeneratedContextualActions);
        }
    }

    public static void applyBuilderDefaults(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= 29) {
            // Any bubble metadata on the builder is cleared.
            builder.setBubbleMetadata(null);
        }
    }
}
