package androidx.core.app;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Plain form of a notification action as the notification builder copy in CallDispatcher reads
 * it: extras, icon, generated replies, shows-user-interface, icon resource, title and intent.
 */
public class NotificationAction {
    public Bundle extras;
    public IconCompat icon;
    public boolean allowGeneratedReplies;
    public boolean showsUserInterface;
    public int iconResId;
    public CharSequence title;
    public PendingIntent actionIntent;

    public NotificationAction(int iconResId, CharSequence title, PendingIntent intent) {
        this.extras = new Bundle();
        this.allowGeneratedReplies = true;
        this.showsUserInterface = true;
        this.iconResId = iconResId;
        this.title = title;
        this.actionIntent = intent;
    }
}
