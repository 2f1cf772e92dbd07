/*
 * Checks linking Apple to a signed-in member. The test starts the backend, signs a member in and
 * opens the login activity in its Apple mode. The sign-in button stores a state in preferences and
 * opens the Apple page in a modal for a result. The page's app-scheme answer carries that state
 * and a token. The modal's result, fed back to the login activity, links the account and ends in a
 * success alert whose OK finishes the screen.
 */
package net.velnebex.passport.android.view.fragment.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;



import net.velnebex.passport.android.AppleLoginActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogNeutralButtonFragment;
import net.velnebex.passport.android.fragment.common.WebFragment;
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
 * Link Apple: the sign-in button stores a fresh appleState and opens the Apple page for a
 * result; the page's answer with that state comes back as 1004 + id_token, which links Apple to
 * the member; the success alert closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleSignInFlowTest {

    /**
     * Backend for the test, kept in a field so tearDown can stop it.
     */
    private BackendServer server;

    /**
     * Runs after the test whether its assertions pass or fail, so the backend never outlives the
     * test.
     */
    @After
    public void tearDown() {
        MainTabs.stop(server);
    }

    @Test
    public void signInButtonOpensApplePageAndTokenLinksApple() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Starts the backend before sign-in and the activity, since both call it.
        server = WebTestKit.startBackend();
        WebTestKit.signIn(context, server.addMember());
        WebTestKit.autoLoginDoneToday(context);

        // With processing type 1 the activity shows the login SNS header, which the next assertion
        // checks.
        Intent start = new Intent(context, AppleLoginActivity.class).putExtra("googleProcessingType", 1);
        AppleLoginActivity login = Robolectric.buildActivity(AppleLoginActivity.class, start).setup().get();
        // Runs work posted on the main looper during setup, so the header text is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.loginSnsHeader),
                ((android.widget.TextView) login.findViewById(R.id.headerText)).getText().toString());

        login.findViewById(R.id.sign_in_button).performClick();
        // Returns the next intent started for a result, or null if none was; the null check shows
        // the button used startActivityForResult.
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(forResult);
        assertEquals(ModalActivity.class.getName(), forResult.intent.getComponent().getClassName());
        Uri applePage = Uri.parse(forResult.intent.getStringExtra("web_view_url"));
        String state = applePage.getQueryParameter("state");
        // The page's state equals the stored "appleState", so an answer carrying that state can be
        // matched to this request.
        assertEquals(state, PreferenceManager.getDefaultSharedPreferences(context).getString("appleState", null));
        assertEquals("mujipassport://signInWithApple", applePage.getQueryParameter("redirect_uri"));

        // The Apple page runs in the modal and answers through the app scheme.
        ModalActivity modal = WebTestKit.openModal(forResult.intent);
        WebFragment page = (WebFragment) WebTestKit.modalPage(modal);
        WebView webView = page.getWebView();
        // The modal loads exactly the URL the login activity passed in "web_view_url".
        assertEquals(applePage.toString(), shadowOf(webView).getLastLoadedUrl());
        // A true return means the WebViewClient handles the app-scheme URL itself. The URL carries
        // the id_token and the same state read above.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "mujipassport://signInWithApple?id_token=apple-token&state=" + state));
        assertTrue(modal.isFinishing());
        assertEquals(1004, shadowOf(modal).getResultCode());

        // Delivers the modal's result intent and code 1004 back to the login activity as if the
        // modal had returned.
        shadowOf(login).receiveResult(forResult.intent, 1004, shadowOf(modal).getResultIntent());
        // The progress bar shows at once, while the link request is still in flight.
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar).getVisibility());

        // The token links Apple to the member; the success alert's OK closes the link screen.
        Fragment linkPage = login.getSupportFragmentManager().getFragments().get(0);
        // The link call completes asynchronously, so the test polls until the alert is in the
        // page's parent fragment manager.
        assertTrue(WebTestKit.await(() -> WebTestKit.shown(linkPage.getParentFragmentManager(), AlertDialogNeutralButtonFragment.class) != null));
        WebTestKit.clickPositive(WebTestKit.shown(linkPage.getParentFragmentManager(), AlertDialogNeutralButtonFragment.class));
        assertTrue(login.isFinishing());
    }
}
