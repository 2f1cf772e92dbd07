package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Plain form of a notification builder's state as the notification builder copy in
 * CallDispatcher reads it.
 */
public class NotificationBuilderState {
    public Context a;
    public ArrayList b = new ArrayList();
    public ArrayList c = new ArrayList();
    public ArrayList d = new ArrayList();
    public CharSequence e;
    public CharSequence f;
    public PendingIntent g;
    public Bitmap h;
    public int i;
    public int j;
    public boolean k = true;
    public boolean m;
    public Bundle n;
    public int o;
    public int p;
    public String q;
    public boolean r;
    public Notification s = new Notification();
    public ArrayList t = new ArrayList();

    public NotificationBuilderState(Context context, String channelId) {
        this.a = context;
        this.q = channelId;
        this.s.when = System.currentTimeMillis();
        this.s.audioStreamType = -1;
    }
}
