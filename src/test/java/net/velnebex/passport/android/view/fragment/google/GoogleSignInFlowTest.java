/*
 * Drives GoogleLoginActivity under Robolectric against a local backend with a signed-in member,
 * and feeds sign-in results back to the activity by hand. signIn taps the button and takes the
 * started sign-in intent. signedIn builds a successful result around an id token. alert finds the
 * neutral-button alert in the link page's fragment manager. The single test walks through cancel,
 * failure, an already-linked account and a successful link in that order, and each step relies on
 * the alert from the step before having been dismissed or acted on.
 */
package net.velnebex.passport.android.view.fragment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;

import backend.BackendServer;

import net.velnebex.passport.android.GoogleLoginActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogNeutralButtonFragment;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** The Google button starts Google sign-in; a cancel is quiet, a failure alerts, a taken account leads to the inquiry page, a token links Google. */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInFlowTest {

    /**
     * Returns the AlertDialogNeutralButtonFragment shown in the page's parent fragment manager;
     * the test expects null when no alert is shown, as after a cancel.
     */
    static AlertDialogNeutralButtonFragment alert(Fragment page) {
        return WebTestKit.shown(page.getParentFragmentManager(), AlertDialogNeutralButtonFragment.class);
    }

    /**
     * Builds the data of a successful sign-in: an account carrying idToken, which the backend
     * matches against a stored Google user id, plus a success status under the extra keys the
     * sign-in result is read from.
     */
    static Intent signedIn(String idToken) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", idToken, "a@example.test", null, null, null, null,
                Long.MAX_VALUE / 1000, "obfuscated", new HashSet<>());
        return new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
    }

    /** Taps the Google button (it passes taps on from its inner button) and returns the sign-in intent. */
    static Intent signIn(Activity activity) {
        ((android.view.ViewGroup) activity.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        // Takes the newest activity started for a result, so each call sees only the sign-in
        // started by its own tap; the assertion fails the test if the tap started nothing.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(signIn);
        return signIn.intent;
    }

    /**
     * Kept in a field so tearDown can stop the backend even when an assertion fails partway
     * through the test.
     */
    private BackendServer server;

    @After
    public void tearDown() {
        MainTabs.stop(server);
    }

    @Test
    public void signInButtonStartsGoogleAndResultsAreHandled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The member added and signed in here is the one whose account the link requests act on.
        server = WebTestKit.startBackend();
        WebTestKit.signIn(context, server.addMember());
        // With googleProcessingType 1 the activity's first fragment is a GoogleLinkFragment, which
        // the assertions below check before any tap.
        Intent start = new Intent(context, GoogleLoginActivity.class).putExtra("googleProcessingType", 1);
        GoogleLoginActivity activity = Robolectric.buildActivity(GoogleLoginActivity.class, start).setup().get();
        // Runs pending main-thread work so the fragment transaction has been committed before the
        // title and the fragment list are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.ttl_google), ((TextView) activity.findViewById(R.id.header_tv_title)).getText().toString());
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof GoogleLinkFragment);

        // Each tap starts one sign-in whose result comes back to the screen.
        shadowOf(activity).receiveResult(signIn(activity), Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        // A cancelled sign-in ends quietly, with no alert.
        assertNull(alert(page));

        shadowOf(activity).receiveResult(signIn(activity), Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_FAILED)));
        // A failed status shows an alert; dismissNow removes it at once, so the later waits for
        // alert(page) cannot be satisfied by this old alert.
        alert(page).dismissNow();

        // A Google account already linked to another member: the alert leads to the inquiry page.
        WebTestKit.post("api_sns_directory", "barcodeNo", server.addMember().get("barcodeNo"), "SNS", "google", "userId", "taken-token");
        shadowOf(activity).receiveResult(signIn(activity), Activity.RESULT_OK, signedIn("taken-token"));
        // The link request runs in the background, so the test polls for the alert instead of
        // checking once.
        assertTrue(WebTestKit.await(() -> alert(page) != null));
        WebTestKit.clickPositive(alert(page));
        Intent inquiry = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), inquiry.getComponent().getClassName());
        assertTrue(inquiry.getStringExtra("web_view_url").endsWith(context.getString(R.string.url_custom_send_mbr_height_codeagain)));
        // Following the inquiry link leaves this screen open, unlike the successful link below.
        assertFalse(activity.isFinishing());

        shadowOf(activity).receiveResult(signIn(activity), Activity.RESULT_OK, signedIn("google-token"));
        // Checked before waiting: the progress bar is shown while the link request for
        // google-token is still running.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_id).getVisibility());
        // Linked: the success alert's OK closes the screen.
        assertTrue(WebTestKit.await(() -> alert(page) != null));
        WebTestKit.clickPositive(alert(page));
        assertTrue(activity.isFinishing());
    }
}
