package net.velnebex.passport.android.fragment.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.Map;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.dialog.SnsConnectAlreadyDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The net-account unlink page loads with the signed headers; its app-scheme answers are handled. */
@RunWith(RobolectricTestRunner.class)
public class LoginWebTest {

    @Test
    public void unlinkPageSendsSignedHeadersAndHandlesPageAnswers() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        WebTestKit.autoLoginDoneToday(context);
        // The keys "barcodeNo" and "deviceTolen" are used exactly as the app stores them, and the
        // unlink answer later must clear "deviceTolen".
        prefs.edit().putString("barcodeNo", "9900112233445")
                .putString("deviceTolen", "push-token").commit();

        // LOGIN_TYPE selects which login page the fragment loads, here the account unlink page.
        ModalActivity activity = WebTestKit.openModal(LoginFragment.class,
                new Intent().putExtra(LoginFragment.LOGIN_TYPE, LoginFragment.LOGIN_TYPE_MEMBER_UN_LINK));
        Fragment page = WebTestKit.modalPage(activity);
        // The page's web view has the id contents inside the fragment's view.
        WebView webView = page.getView().findViewById(R.id.contents);

        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(context.getString(R.string.host_address)));
        // The URL is the host address followed by a slash and the account_un_link path.
        assertTrue(loaded, loaded.endsWith("/" + context.getString(R.string.account_un_link)));
        // The headers are read from the last loadUrl call that carried extra headers.
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        // barcode_no is the stored barcode number sent unchanged.
        assertEquals("9900112233445", headers.get("barcode_no"));
        // app_timestamp is in seconds, so the current millisecond time is divided by 1000 before
        // comparing; a header of 1000 against a clock of 1030 s passes.
        long seconds = Long.parseLong(headers.get("app_timestamp"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
        // Only a non-empty app_auth_key is required; its value is not checked.
        assertFalse(headers.get("app_auth_key").isEmpty());

        // Already linked elsewhere: the page asks the app to explain.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mujipassport://login?linked_already=sns"));
        // The dialog is expected in the page's parent fragment manager, which is where shown looks
        // for it.
        assertNotNull(WebTestKit.shown(page.getParentFragmentManager(), SnsConnectAlreadyDialogFragment.class));

        // Unlinked: auto-login date and push registration are dropped and the page closes.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mujipassport://login?netaccount=disconnect"));
        // Both the auto-login date and the push token are removed, not set to empty values.
        assertNull(prefs.getString("last_date_auto_login", null));
        assertNull(prefs.getString("deviceTolen", null));
        // The disconnect answer also finishes the modal, without waiting for the looper.
        assertTrue(activity.isFinishing());
    }

    /** login_done: the page is given a few seconds to finish, then the login screen closes. */
    @Test
    public void loginDoneClosesAfterADelay() {
        // A date for today is stored first, so the page loads its own URL before the answer
        // arrives.
        WebTestKit.autoLoginDoneToday(RuntimeEnvironment.getApplication());
        ModalActivity activity = WebTestKit.openModal(LoginFragment.class,
                new Intent().putExtra(LoginFragment.LOGIN_TYPE, LoginFragment.LOGIN_TYPE_MEMBER_UN_LINK));
        WebView webView = WebTestKit.modalPage(activity).getView().findViewById(R.id.contents);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mujipassport://login?login_done=card"));
        // After 4 s the modal must still be open, so the close is posted with a delay longer than
        // 4 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 7 s in total it has finished, so the delay is somewhere between 4 and 7 s.
        assertTrue(activity.isFinishing());
    }
}
