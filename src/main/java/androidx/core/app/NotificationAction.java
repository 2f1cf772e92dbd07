package androidx.core.app;

import android.app.PendingIntent;
import android.os.Bundle;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Plain form of a notification action as the notification builder copy in CallDispatcher reads
 * it: extras, icon, generated replies, shows-user-interface, icon resource, title and intent.
 */
public class NotificationAction {
    public Bundle a;
    public IconCompat b;
    public boolean c;
    public boolean d;
    public int e;
    public CharSequence f;
    public PendingIntent g;

    public NotificationAction(int icon, CharSequence title, PendingIntent intent) {
        this.a = new Bundle();
        this.c = true;
        this.d = true;
        this.e = icon;
        this.f = title;
        this.g = intent;
    }
}
