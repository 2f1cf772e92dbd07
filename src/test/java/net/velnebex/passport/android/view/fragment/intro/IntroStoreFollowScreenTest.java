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
import net.velnebex.passport.android.dialog.NotificationConfirmDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J-D-10: the intro "follow stores" screen after the agreement. */
@RunWith(RobolectricTestRunner.class)
public class IntroStoreFollowScreenTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StoreFollowActivity open(Intent intent) {
        StoreFollowActivity activity = Robolectric.buildActivity(StoreFollowActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static DialogFragment notificationDialog(StoreFollowActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationConfirmDialogFragment) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    private static void press(Dialog dialog, int which) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    @Test
    public void notificationQuestionIsAskedOnceAndStartOpensTheMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreFollowActivity.class);
        intent.putExtra("target", "5-1-77");
        StoreFollowActivity activity = open(intent);
        DialogFragment dialog = notificationDialog(activity);
        assertNotNull(dialog);
        press(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFirstNotificationConfirm", true));

        // answered: a new intro does not ask again
        StoreFollowActivity again = open(intent);
        assertNull(notificationDialog(again));

        // Start without a nearby shop: the main screen opens on My Shop and keeps the push target
        again.findViewById(R.id.intro_store_follow_start_up_app_button).performClick();
        Intent main = shadowOf(again).getNextStartedActivity();
        while (main != null && !MainActivity.class.getName().equals(main.getComponent().getClassName())) {
            main = shadowOf(again).getNextStartedActivity();
        }
        assertNotNull(main);
        assertEquals(MainActivity.MainTab.MY_SHOP.getIndex(), main.getIntExtra("FIRST_BOTTOM_NAVIGATION", -1));
        assertEquals("5-1-77", main.getStringExtra("target"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusedLocationWithoutRecommendationsShowsTheEmptyStoreText() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isFirstNotificationConfirm", true).commit();
        StoreFollowActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), StoreFollowActivity.class));
        press(notificationDialog(activity).getDialog(), DialogInterface.BUTTON_POSITIVE);

        // the recommended stores cannot be loaded (offline); then the location is asked for
        MainTabs.await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.getBoolean("locationPermission", true));
        assertFalse(prefs.getBoolean("isFirstLocationConfirm", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_store_follow_empty_store).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.intro_store_follow_store_list).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.intro_store_follow_progress).getVisibility());
    }
}
