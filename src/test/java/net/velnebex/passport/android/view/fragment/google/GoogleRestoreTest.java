/*
 * Checks restoring a member through Google sign-in. The test creates two members on the backend,
 * links the first one's barcode to a Google token, and signs the device in as the second. The
 * Google login activity starts in restore mode and receives sign-in results directly, each
 * carrying a token. A token with no linked member raises an alert and leaves the screen open. The
 * linked token replaces the device's barcode and auth key with the restored member's, and its
 * alert's OK finishes the activity with result 410.
 */
package net.velnebex.passport.android.view.fragment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Map;

import backend.BackendServer;

import net.velnebex.passport.android.GoogleLoginActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.WebTestKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/**
 * Restore by Google: the signed-in account's ID token restores the member it is linked to;
 * an unlinked token alerts and keeps the screen; the success alert's OK closes it with result 410.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleRestoreTest {

    private BackendServer server;

    @After
    public void tearDown() {
        MainTabs.stop(server);
    }

    /**
     * Returns the alert shown beside the page, or null while none is shown.
     */
    private static AlertDialogFragment alert(Fragment page) {
        return WebTestKit.shown(page.getParentFragmentManager(), AlertDialogFragment.class);
    }

    @Test
    public void googleTokenRestoresLinkedMember() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = WebTestKit.startBackend();
        Map<String, String> old = server.addMember();
        // Links the first member's barcode to the Google user id "google-token" in the backend's
        // SNS directory.
        WebTestKit.post("api_sns_directory", "barcodeNo", old.get("barcodeNo"), "SNS", "google", "userId", "google-token");
        Map<String, String> device = server.addMember();
        WebTestKit.signIn(context, device);

        // With processing type 2 the activity shows the restore title and hosts
        // GoogleRestoreFragment.
        Intent start = new Intent(context, GoogleLoginActivity.class).putExtra("googleProcessingType", 2);
        GoogleLoginActivity activity = Robolectric.buildActivity(GoogleLoginActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.ttl_hamburger_restore_googleplus),
                ((TextView) activity.findViewById(R.id.header_tv_title)).getText().toString());
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof GoogleRestoreFragment);

        // A token no member is linked to: the failure alert, the screen stays.
        shadowOf(activity).receiveResult(GoogleSignInFlowTest.signIn(activity), Activity.RESULT_OK, GoogleSignInFlowTest.signedIn("unknown-token"));
        assertTrue(WebTestKit.await(() -> alert(page) != null));
        // The progress bar is hidden again once the failure alert shows.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_id).getVisibility());
        WebTestKit.clickPositive(alert(page));
        // OK on the failure alert leaves the activity open, so the member can try again.
        assertFalse(activity.isFinishing());

        shadowOf(activity).receiveResult(GoogleSignInFlowTest.signIn(activity), Activity.RESULT_OK, GoogleSignInFlowTest.signedIn("google-token"));
        // The progress bar shows at once, while the restore request is in flight.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_id).getVisibility());
        assertTrue(WebTestKit.await(() -> alert(page) != null));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The device now holds the restored member's barcode instead of its own.
        assertEquals(old.get("barcodeNo"), prefs.getString("barcodeNo", null));
        assertFalse(prefs.getString("app_auth_key", "").isEmpty());
        // A new auth key is stored, and it differs from the signed-in device member's
        // "app_auth_salt" value.
        assertFalse(device.get("app_auth_salt").equals(prefs.getString("app_auth_key", null)));
        WebTestKit.clickPositive(alert(page));
        assertTrue(activity.isFinishing());
        // OK on the success alert finishes the activity with result code 410.
        assertEquals(410, shadowOf(activity).getResultCode());
    }
}
