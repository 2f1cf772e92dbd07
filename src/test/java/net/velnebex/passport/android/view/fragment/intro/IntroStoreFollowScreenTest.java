/*
 * Runs the intro store-follow activity from the notification question through the pay appeal to
 * the main screen. open calls MainTabs.freshProcess, builds and sets up the activity, then drains
 * the main looper. press clicks a dialog button on either AlertDialog class, and
 * notificationDialog finds the question among the fragments. Answers land in the default
 * SharedPreferences, which persist across opens within one test. The server-backed tests start a
 * BackendServer, register an account and pre-set preferences, then stop the server in finally. The
 * location tests also set a static last fix, which each clears in finally.
 */
package net.velnebex.passport.android.view.fragment.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.StoreFollowActivity;
import net.velnebex.passport.android.VeldaVelActivity;
import net.velnebex.passport.android.dialog.NotificationConfirmDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The intro "follow stores" screen after the agreement, ending through the new-download pay appeal. */
@RunWith(RobolectricTestRunner.class)
public class IntroStoreFollowScreenTest {

    /**
     * idle runs every task already due on the paused main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StoreFollowActivity open(Intent intent) {
        // freshProcess runs before every build, including the second open within one test.
        MainTabs.freshProcess();
        StoreFollowActivity activity = Robolectric.buildActivity(StoreFollowActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the first NotificationConfirmDialogFragment, or null when the question was not
     * shown.
     */
    private static DialogFragment notificationDialog(StoreFollowActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationConfirmDialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static void press(Dialog dialog, int which) {
        // The question may be built as an androidx or a framework AlertDialog, each with its own
        // getButton, so the type is checked first; any other dialog type fails the cast.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Idling after the click lets the button's effects, such as the preference write, take
        // place before asserting.
        idle();
    }

    @Test
    public void notificationQuestionIsAskedOnceAndStartOpensTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreFollowActivity.class);
        // The push target "5-1-77" is expected later as the main screen's "target" extra.
        intent.putExtra("target", "5-1-77");
        StoreFollowActivity activity = open(intent);
        DialogFragment dialog = notificationDialog(activity);
        assertNotNull(dialog);
        press(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // The default of true makes a missing key fail, so this proves that answering stored
        // false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFirstNotificationConfirm", true));

        // answered: a new intro does not ask again
        StoreFollowActivity again = open(intent);
        // The second open reads the same preferences, so the question is skipped.
        assertNull(notificationDialog(again));

        // Start: the pay appeal of a new download comes first (not seen yet), without its header
        again.findViewById(R.id.intro_store_follow_start_up_app_button).performClick();
        Intent appeal = shadowOf(again).getNextStartedActivity();
        // Other starts may come first, so intents are popped until the pay activity appears;
        // appeal is null if none does.
        while (appeal != null && !VeldaVelActivity.class.getName().equals(appeal.getComponent().getClassName())) {
            appeal = shadowOf(again).getNextStartedActivity();
        }
        assertNotNull(appeal);
        assertTrue(again.isFinishing());
        // The recorded appeal intent is built into a real activity to continue the flow.
        VeldaVelActivity pay = Robolectric.buildActivity(VeldaVelActivity.class, appeal).setup().get();
        idle();
        // isShown is false for both back controls, so the appeal opened from the intro has no way
        // back.
        assertFalse(pay.findViewById(R.id.header_button_back).isShown());
        assertFalse(pay.findViewById(R.id.btn_back).isShown());

        // "later" without a nearby shop: the main screen opens on My Shop and keeps the push target
        pay.findViewById(R.id.payment_use_appeal_later_button).performClick();
        idle();
        Intent main = shadowOf(pay).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A default of -1 makes a missing tab extra fail the comparison.
        assertEquals(MainActivity.MainTab.MY_SHOP.getIndex(), main.getIntExtra("FIRST_BOTTOM_NAVIGATION", -1));
        assertEquals("5-1-77", main.getStringExtra("target"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void refusedLocationShowsTheFirstThreeRecommendedStores() {
        // The server is started before the try so that finally always has one to stop.
        backend.BackendServer server = MainTabs.startServer();
        try {
            MainTabs.register(server);
            // Setting this key to true with commit makes the question appear on this open.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("isFirstNotificationConfirm", true).commit();
            StoreFollowActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), StoreFollowActivity.class));
            press(notificationDialog(activity).getDialog(), DialogInterface.BUTTON_POSITIVE);

            // the recommended stores are loaded, then the location is asked for
            MainTabs.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
            // Calls onRequestPermissionsResult directly with PERMISSION_DENIED to replay a
            // refusal.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
            idle();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            // After the refusal both keys read false even with a default of true, so both were
            // written.
            assertFalse(prefs.getBoolean("locationPermission", true));
            assertFalse(prefs.getBoolean("isFirstLocationConfirm", true));
            androidx.recyclerview.widget.RecyclerView stores = activity.findViewById(R.id.intro_store_follow_store_list);
            // Without a location three recommended stores are listed, and the progress view is
            // hidden once they are.
            assertEquals(3, stores.getAdapter().getItemCount());
            assertEquals(View.GONE, activity.findViewById(R.id.intro_store_follow_progress).getVisibility());
        } finally {
            MainTabs.stop(server);
        }
    }

    /** Location allowed, with the device's last fix in Shinjuku. */
    private static android.app.Application atShinjuku() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted on the application shadow, so no request is needed
        // for the fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location shinjuku = new android.location.Location("gps");
        shinjuku.setLatitude(35.6910);
        shinjuku.setLongitude(139.7040);
        // This static field is read as the device's last fix; the tests reset it to null in
        // finally so it cannot leak into other tests.
        com.google.android.gms.location.StandInLocationClient.lastLocation = shinjuku;
        return app;
    }

    @Test
    public void recommendedStoresComeFirstThreeAtMostAndStartFollowsTheCheckedOnes() {
        backend.BackendServer server = MainTabs.startServer();
        try {
            MainTabs.register(server);
            android.app.Application app = atShinjuku();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstNotificationConfirm", true)
                    .putBoolean("locationPermission", true).commit();

            StoreFollowActivity activity = open(new Intent(app, StoreFollowActivity.class));
            press(notificationDialog(activity).getDialog(), DialogInterface.BUTTON_POSITIVE);
            androidx.recyclerview.widget.RecyclerView stores = activity.findViewById(R.id.intro_store_follow_store_list);
            MainTabs.await(() -> stores.getAdapter() != null);
            // Measuring and laying out the list at 1080×20000 makes RecyclerView bind a view
            // holder for each row; without it, findViewHolderForAdapterPosition would return null.
            stores.measure(0, 0);
            stores.layout(0, 0, 1080, 20000);
            assertEquals(3, stores.getAdapter().getItemCount());
            String[] names = {"Yurakucho", "Ginza", "Marunouchi"};
            for (int i = 0; i < 3; i++) {
                View row = stores.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(names[i], ((android.widget.TextView) row.findViewById(R.id.intro_store_item_name)).getText().toString());
            }
            // The sent codes lack the second row's store, so this tap takes Ginza out of the set
            // to follow.
            stores.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.intro_store_item_check).performClick();

            activity.findViewById(R.id.intro_store_follow_start_up_app_button).performClick();
            // getNextStartedService returns the follow request, whose "store_codes" list keeps row
            // order: 0001, then 0003.
            Intent follow = shadowOf(app).getNextStartedService();
            assertEquals(java.util.Arrays.asList("0001", "0003"), follow.getStringArrayListExtra("store_codes"));
            assertTrue(activity.isFinishing());

            // the new-download pay appeal's "later" with a fix: the server's nearby shops open the main screen on the card
            VeldaVelActivity pay = Robolectric.buildActivity(VeldaVelActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            idle();
            pay.findViewById(R.id.payment_use_appeal_later_button).performClick();
            // The nearby shops come from the server, so this waits for the main screen's start to
            // be recorded.
            MainTabs.await(() -> shadowOf(pay).peekNextStartedActivity() != null);
            // With a fix and nearby shops, the main screen opens on the membership card tab
            // instead of My Shop.
            assertEquals(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex(),
                    shadowOf(pay).getNextStartedActivity().getIntExtra("FIRST_BOTTOM_NAVIGATION", -1));
        } finally {
            com.google.android.gms.location.StandInLocationClient.lastLocation = null;
            MainTabs.stop(server);
        }
    }

    @Test
    public void aNearbyStoreAlsoRecommendedStillOpensTheMainScreenOnTheCard() {
        backend.BackendServer server = MainTabs.startServer();
        try {
            MainTabs.register(server);
            android.app.Application app = atShinjuku();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isFirstNotificationConfirm", true)
                    .putBoolean("locationPermission", true).putBoolean("isFirstViewPayUseAppeal", true).commit();

            // the only nearby shop (Shinjuku) is one of the recommended ones
            StoreFollowActivity activity = open(new Intent(app, StoreFollowActivity.class));
            press(notificationDialog(activity).getDialog(), DialogInterface.BUTTON_POSITIVE);
            androidx.recyclerview.widget.RecyclerView stores = activity.findViewById(R.id.intro_store_follow_store_list);
            MainTabs.await(() -> stores.getAdapter() != null);
            activity.findViewById(R.id.intro_store_follow_start_up_app_button).performClick();
            Intent main = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex(), main.getIntExtra("FIRST_BOTTOM_NAVIGATION", -1));
        } finally {
            com.google.android.gms.location.StandInLocationClient.lastLocation = null;
            MainTabs.stop(server);
        }
    }
}
