/*
 * Checks restoring a member by signing in with Apple in AppleLoginActivity started with processing
 * type 2. The backend holds an old member linked to the Apple token "apple-token" and a different
 * member signed in on this device. A result carrying an unlinked id_token shows a failure alert
 * and leaves the screen open. The linked token replaces the stored member number and auth key with
 * the old member's, and the success alert's OK finishes with result 410.
 */
package net.velnebex.passport.android.view.fragment.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import net.velnebex.passport.android.AppleLoginActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.WebTestKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/**
 * Restore by Apple: the Apple answer's id_token restores the member it is linked to; an
 * unlinked token alerts and keeps the screen; the success alert's OK closes it with result 410.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleRestoreTest {

    /**
     * Set inside the test, and stopped in tearDown.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        MainTabs.stop(server);
    }

    @Test
    public void appleTokenRestoresLinkedMember() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = WebTestKit.startBackend();
        Map<String, String> old = server.addMember();
        // Links only the old member to "apple-token", so any other token finds no member.
        WebTestKit.post("api_sns_directory", "barcodeNo", old.get("barcodeNo"), "SNS", "apple", "userId", "apple-token");
        Map<String, String> device = server.addMember();
        // The device starts signed in as another member, so the restore must replace the stored
        // number and key.
        WebTestKit.signIn(context, device);

        // Processing type 2 opens the restore page; the SNS settings screen uses 1 for linking.
        Intent start = new Intent(context, AppleLoginActivity.class).putExtra("googleProcessingType", 2);
        AppleLoginActivity login = Robolectric.buildActivity(AppleLoginActivity.class, start).setup().get();
        // Runs pending fragment work so the restore page is added before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.loginSns2Header), ((TextView) login.findViewById(R.id.headerText)).getText().toString());
        Fragment page = login.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof AppleRestoreFragment);

        // A token no member is linked to: the failure alert, the screen stays.
        login.findViewById(R.id.sign_in_button).performClick();
        // The sign-in button starts the Apple login for a result.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(forResult);
        // Sends back result code 1004 with an id_token that no member is linked to.
        shadowOf(login).receiveResult(forResult.intent, 1004, new Intent().putExtra("id_token", "unknown-token"));
        assertTrue(WebTestKit.await(() -> WebTestKit.shown(page.getParentFragmentManager(), AlertDialogFragment.class) != null));
        // The progress bar is hidden again once the failure alert is up.
        assertEquals(View.GONE, login.findViewById(R.id.progress_bar).getVisibility());
        WebTestKit.clickPositive(WebTestKit.shown(page.getParentFragmentManager(), AlertDialogFragment.class));
        // Confirming the failure alert leaves the screen open for another try.
        assertFalse(login.isFinishing());

        login.findViewById(R.id.sign_in_button).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, 1004,
                new Intent().putExtra("id_token", "apple-token"));
        // Checked right after the result: the progress bar shows while the restore request runs.
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(WebTestKit.await(() -> WebTestKit.shown(page.getParentFragmentManager(), AlertDialogFragment.class) != null));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored member number is now the old member's, not the device member's.
        assertEquals(old.get("barcodeNo"), prefs.getString("barcodeNo", null));
        assertFalse(prefs.getString("app_auth_key", "").isEmpty());
        // The stored key must differ from the device member's "app_auth_salt" value.
        assertFalse(device.get("app_auth_salt").equals(prefs.getString("app_auth_key", null)));
        WebTestKit.clickPositive(WebTestKit.shown(page.getParentFragmentManager(), AlertDialogFragment.class));
        assertTrue(login.isFinishing());
        // Confirming the success alert finishes the activity with result code 410.
        assertEquals(410, shadowOf(login).getResultCode());
    }
}
