/*
 * Checks MujiFirebaseMessagingService's handling of data messages and deleted-message reports. A
 * data message creates the "muji_channel_01" channel if needed and posts one auto-cancelling
 * notification. Its tap intent opens NotificationActivity in a new task and carries the message's
 * "target" only when the message has one. onDeletedMessages starts
 * MujiFcmRegistrationIntentService again.
 */
package net.velnebex.passport.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import net.velnebex.passport.android.NotificationActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push data message becomes a notification whose tap opens NotificationActivity with the
 * message's target; a report of deleted messages restarts the token registration.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageNotificationTest {

    @Test
    public void dataMessageShowsNotificationThatOpensItsTarget() {
        Context app = RuntimeEnvironment.getApplication();
        MujiFirebaseMessagingService service = Robolectric.setupService(MujiFirebaseMessagingService.class);

        // The data keys are what the service reads: type, ticker, title, text and target.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("type", "1")
                .addData("ticker", "New coupon").addData("title", "Coupon").addData("text", "A coupon for you")
                .addData("target", "1-2").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before a notification can be shown on it, and it is named after
        // the app.
        assertNotNull(manager.getNotificationChannel("muji_channel_01"));
        assertEquals(app.getString(R.string.app_name), manager.getNotificationChannel("muji_channel_01").getName().toString());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("muji_channel_01", notification.getChannelId());
        assertEquals("Coupon", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A coupon for you", notification.extras.getString(Notification.EXTRA_TEXT));
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The shadow keeps the Intent the PendingIntent was built from, so its extras and flags
        // can be read.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("1-2", tap.getStringExtra("target"));
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context,
        // not an activity.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A message without a target still notifies; its tap carries no target.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("title", "News").build());
        shown = shadowOf(manager).getAllNotifications();
        // The second message adds a notification instead of replacing the first, so two are shown.
        assertEquals(2, shown.size());
        // The list order is not relied on; the plain notification is picked out by its title.
        Notification plain = "News".equals(shown.get(0).extras.getString(Notification.EXTRA_TITLE)) ? shown.get(0) : shown.get(1);
        assertFalse(shadowOf(plain.contentIntent).getSavedIntent().hasExtra("target"));

        // A report that messages were deleted leads to a fresh token registration.
        service.onDeletedMessages();
        Intent started = shadowOf(service).getNextStartedService();
        assertEquals(MujiFcmRegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
