/*
 * Holds the fields a notification is built from, with defaults set at construction. These are an
 * empty Notification stamped with the current time, audio stream type -1, showWhen true, and empty
 * action and person lists.
 */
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
    public Context context;
    public ArrayList actions = new ArrayList();
    public ArrayList personList = new ArrayList();
    public ArrayList invisibleActions = new ArrayList();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public Bitmap largeIcon;
    public int number;
    public int priority;
    public boolean showWhen = true;
    public boolean localOnly;
    public Bundle extras;
    public int color;
    public int visibility;
    public String channelId;
    public boolean allowSystemGeneratedContextualActions;
    /**
     * The constructor sets only when and audioStreamType on this object; its other fields keep the
     * platform defaults.
     */
    public Notification notification = new Notification();
    public ArrayList people = new ArrayList();

    public NotificationBuilderState(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        // when is set once, here at construction, in milliseconds since the epoch, not at the time
        // the notification is built.
        this.notification.when = System.currentTimeMillis();
        // -1 is Notification.STREAM_DEFAULT, the default audio stream.
        this.notification.audioStreamType = -1;
    }
}
