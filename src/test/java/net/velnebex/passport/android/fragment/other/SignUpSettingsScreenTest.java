/*
 * Checks the SNS link settings screen opened from the side menu. The first test links Google to a
 * signed-in member on the backend and checks that the screen reads link states from the account.
 * Each SNS button then labels itself as disconnect when linked and connect when not. Tapping the
 * unlinked Apple button starts AppleLoginActivity, and tapping the linked Google button asks a
 * question whose positive answer unlinks it. The second test follows the net-account button to the
 * login web page and back to the settings page.
 */
package net.velnebex.passport.android.fragment.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Map;

import backend.BackendServer;

import net.velnebex.passport.android.AppleLoginActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.SelectDialogFragment;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.view.fragment.hamburger.SideModal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** SNS link settings (side menu) show the member number and each link state; an unlinked SNS links, a linked one unlinks after a question. */
@RunWith(RobolectricTestRunner.class)
public class SignUpSettingsScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws InterruptedException {
        // Every test here reads link state or the login URL from this backend, so it starts before
        // each test and tearDown stops it.
        server = WebTestKit.startBackend();
    }

    @After
    public void tearDown() {
        MainTabs.stop(server);
    }

    @Test
    public void linkStatesFromTheAccountDriveTheButtons() throws Exception {
        Map<String, String> member = server.addMember();
        // Links Google for this member on the server only; Apple stays unlinked, which gives the
        // two buttons opposite labels.
        WebTestKit.post("api_sns_directory", "barcodeNo", member.get("barcodeNo"), "SNS", "google", "userId", "g-1");
        WebTestKit.signIn(context, member);

        ModalActivity activity = SideModal.fromMenu(R.string.menu_title_sns_link);
        // The screen shows the signed-in member's number.
        assertEquals(member.get("barcodeNo"), ((TextView) activity.findViewById(R.id.barcode_no)).getText().toString());
        TextView google = activity.findViewById(R.id.google_button);
        TextView apple = activity.findViewById(R.id.apple_button);
        String linked = context.getString(R.string.settings_button_disconnect_sns);
        String unlinked = context.getString(R.string.settings_button_connect_sns);
        // The Google label is awaited because the link states arrive from the server after the
        // screen opens; once Google shows as linked, Apple's label is already set.
        assertTrue(WebTestKit.await(() -> linked.equals(google.getText().toString())));
        assertEquals(unlinked, apple.getText().toString());

        apple.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppleLoginActivity.class.getName(), link.getComponent().getClassName());
        // Linking starts AppleLoginActivity with processing type 1; the Apple restore test starts
        // the same activity with 2.
        assertEquals(1, link.getIntExtra("googleProcessingType", 0));

        google.performClick();
        Fragment page = WebTestKit.modalPage(activity);
        // The question is a SelectDialogFragment on the page's fragment manager; its positive
        // button confirms the unlink.
        WebTestKit.clickPositive(WebTestKit.shown(page.getParentFragmentManager(), SelectDialogFragment.class));
        // After the unlink request the Google label turns to connect.
        assertTrue(WebTestKit.await(() -> unlinked.equals(google.getText().toString())));

        // The screen's own back button closes the whole modal activity.
        activity.findViewById(R.id.sign_up_settings_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The net-account button opens the login web page, through the login URL the server answers; its right button reads what it does, back. */
    @Test
    public void netAccountButtonOpensTheLoginPage() throws Exception {
        WebTestKit.signIn(context, server.addMember());
        ModalActivity activity = SideModal.fromMenu(R.string.menu_title_sns_link);
        activity.findViewById(R.id.net_account_button).performClick();
        // Runs the queued fragment transaction so the login page is in place before it is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(WebTestKit.modalPage(activity) instanceof LoginFragment);
        WebView web = WebTestKit.modalPage(activity).getView().findViewById(R.id.contents);
        // Waits for the load because the URL comes from the server's answer, not from the tap
        // itself.
        assertTrue(WebTestKit.await(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must go through the login path with a redirect and carry the account_un_link
        // string, which is passed as the assertion message on failure.
        assertTrue(url, url.contains("/login?redirect=") && url.contains(context.getString(R.string.account_un_link)));

        TextView right = WebTestKit.modalPage(activity).getView().findViewById(R.id.layout_common_btn_right);
        // The right header button of the login page reads "Back".
        assertEquals("Back", right.getText().toString());
        right.performClick();
        // Runs the pop transaction so the settings page is back before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(WebTestKit.modalPage(activity) instanceof SignUpSettingsFragment);
    }
}
