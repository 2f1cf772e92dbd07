/*
 * Turns each incoming Firebase message into a system notification that opens NotificationActivity.
 * When the server reports deleted messages, it restarts token registration. Fields come from the
 * message's data map, or from a map rebuilt from the message's intent extras. Title, text and
 * ticker fill the notification. Target, if present, is put on the activity intent. One time-based
 * id serves as both the PendingIntent request code and the notification id.
 */
package net.velnebex.passport.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

import net.velnebex.passport.android.NotificationActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;


public class MujiFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Milliseconds since the epoch, cut to the low 32 bits by the cast. Messages in different
        // milliseconds get different ids, so each one posts a separate notification with its own
        // PendingIntent. Two messages in the same millisecond share an id, and the second replaces
        // the first.
        int id = (int) new Date().getTime();

        Map<String, String> dataGroup = remoteMessage.getData();
        // getData builds the data map once and keeps it on the message. Only String values are
        // kept, and keys starting with "google." or "gcm.", plus "from", "message_type" and
        // "collapse_key", are dropped; the fallback below does the same from the message's extras.
        if (dataGroup == null) {
            Map<String, String> dataGroup2 = new ArrayMap<>();
            BaseBundle baseBundle = remoteMessage.toIntent().getExtras();
            for (String key : baseBundle.keySet()) {
                Object value = baseBundle.get(key);
                if (value instanceof String) {
                    String str = (String) value;
                    if ((key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) ? false : true) {
                        dataGroup2.put(key, str);
                    }
                }
            }
            dataGroup = dataGroup2;
        }
        // A missing key gives null, and that null is passed straight into the builder calls below.
        String type = dataGroup.getOrDefault("type", null);
        String ticker = dataGroup.getOrDefault("ticker", null);
        String title = dataGroup.getOrDefault("title", null);
        String body = dataGroup.getOrDefault("text", null);
        String target = dataGroup.getOrDefault("target", null);

        AppUtils.logCaller();
        AppUtils.logCaller();
        AppUtils.logCaller();
        AppUtils.logCaller();
        AppUtils.logCaller();


        Intent intent = new Intent(this.getApplicationContext(), NotificationActivity.class);
        // Only a message with a target gets the extra and the new-task flag. Without one, the
        // activity intent carries no extras.
        if (target != null) {
            intent.putExtra("target", target);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // FLAG_IMMUTABLE keeps the receiving app from changing the intent. FLAG_UPDATE_CURRENT
        // replaces the extras of an existing PendingIntent with the same request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        final String CHANNEL_ID = "muji_channel_01";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setSmallIcon(R.drawable.status_muji);
        builder.setContentTitle(title);
        builder.setContentText(body);
        builder.setTicker(ticker);
        builder.setContentIntent(pendingIntent);
        // Tapping the notification also removes it.
        builder.setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            String notifyTitle = this.getString(R.string.app_name);
            // The channel is created on every message. Creating a channel whose id already exists
            // does not add a second one; it only updates its name.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, notifyTitle, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            notificationManager.notify(id, builder.build());
        }
    }

    @Override
    public void onDeletedMessages() {
        // Starting the registration service fetches the token again.
        startService(new Intent(this, MujiFcmRegistrationIntentService.class));
    }
}
