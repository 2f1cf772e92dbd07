/*
 * Starts MaintenanceActivity with a GeneralItem whose option1 holds the message and option2 the
 * link, plus a stored barcode number. The test then checks three things: the barcode is drawn, the
 * link starts a VIEW intent, and a card tap holds full brightness for a minute. Time moves only
 * through idleFor on the paused main looper.
 */
package net.velnebex.passport.android.view.fragment.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;

import java.time.Duration;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.view.activity.MaintenanceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The maintenance screen's link opens in the browser and the card shows the barcode (its
 * title, number and back are in AppLauncherTest); a tap on the card gives full
 * brightness for one minute.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceScreenTest {

    @Test
    public void showsItemAndCardAndCardTapBrightensForAMinute() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The barcode image is drawn from this stored number.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", "123456789012").commit();
        GeneralItem item = new GeneralItem();
        item.fromJson(new JSONObject().put("option1", "Closed for maintenance").put("option2", "https://example.test/notice"));
        // A handler for the same VIEW intent is registered before the link is tapped.
        WebTestKit.installAppFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.test/notice")));

        Intent intent = new Intent(context, MaintenanceActivity.class).putExtra("KEY_MAINTENANCE_ITEM", item);
        MaintenanceActivity activity = Robolectric.buildActivity(MaintenanceActivity.class, intent).setup().get();
        // Draining the looper lets posted setup work, such as drawing the barcode, finish.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.barcode)).getDrawable()).getBitmap());

        activity.findViewById(R.id.tv_link).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.test/notice", opened.getDataString());

        activity.findViewById(R.id.layoutMileInfo).performClick();
        // A screenBrightness of 1f is full brightness; the zero delta demands an exact value.
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        // At 59 seconds the brightness is still full; 2 more seconds make 61, past the minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // BRIGHTNESS_OVERRIDE_NONE (-1) hands brightness back to the system setting.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
