/*
 * Drives the WebViewClient that a WebFragment installs, on a page opened by WebViewActivity. Each
 * test builds a fresh activity with openPage, takes the fragment by its tag and the client from
 * the shadow WebView, then calls shouldOverrideUrlLoading or onPageFinished directly. Results are
 * read back from the shadow activity's started intents, its finishing state and result, the alert
 * arguments, and the default shared preferences. Every test starts with today's auto-login date
 * recorded, so the page loads its own URL.
 */
package net.velnebex.passport.android.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;


import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidChargeFragment;
import net.velnebex.passport.android.view.fragment.webview.OtherDetailWebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * App schemes of WebFragmentClient; a web page opened by WebViewActivity with web_view_url, share
 * header; the login-error URL drops the auto-login date.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentClientSchemeTest {

    /**
     * PAGE is both the URL the activity is opened with and the URL the web view is expected to
     * load and share.
     */
    private static final String PAGE = "https://example.test/info/123";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Without today's date stored, the first load would not be PAGE, and the last-loaded-URL
        // check would fail.
        WebTestKit.autoLoginDoneToday(context);
    }

    private WebViewActivity openPage() {
        // "Title" becomes the first line of the shared text, and the last argument is left null.
        Intent intent = WebViewActivity.createIntent(context, PAGE, "Title", null);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Fragment transactions and the page load are posted to the main looper, so it is drained
        // before the fragment or web view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebFragment page(Activity activity) {
        // The fragment is looked up by the "WebViewActivity" tag, and the cast fails if some other
        // fragment sits under that tag.
        return (WebFragment) ((WebViewActivity) activity).getSupportFragmentManager().findFragmentByTag("WebViewActivity");
    }

    private static WebViewClient client(WebFragment fragment) {
        // The client is read from the shadow WebView, so the tests drive the exact client the
        // fragment set, not a new instance.
        return shadowOf(fragment.getWebView()).getWebViewClient();
    }

    private static String alertMessage(WebViewActivity activity) {
        return WebTestKit.shown(activity.getSupportFragmentManager(), AlertDialogFragment.class)
                .getArguments().getString(AlertDialogFragment.KEY_MESSAGE);
    }

    @Test
    public void webViewUrlPageLoadsAndSharesTitleAndUrl() {
        WebViewActivity activity = openPage();
        WebFragment fragment = page(activity);
        // A web_view_url page is expected to come up as OtherDetailWebViewFragment.
        assertTrue(fragment instanceof OtherDetailWebViewFragment);
        assertEquals(PAGE, shadowOf(fragment.getWebView()).getLastLoadedUrl());

        // The header help view acts as the share button on this screen, so it must be visible and
        // clickable.
        View share = activity.findViewById(R.id.header_global_help);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title\n" + PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void appSchemesCloseOrOpenTheAppScreens() {
        WebViewActivity activity = openPage();
        WebFragment fragment = page(activity);
        WebView webView = fragment.getWebView();
        WebViewClient client = client(fragment);

        // A plain https link stays in the web view.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.test/other"));

        // A handled app scheme returns true and opens a ModalActivity whose "fragmentClass" names
        // the page to show.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mujipassport://prepaidcharge"));
        Intent charge = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), charge.getComponent().getClassName());
        assertEquals(PrepaidChargeFragment.class, charge.getSerializableExtra("fragmentClass"));

        // tel: opens the dialer with the number.
        WebTestKit.installAppFor(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0312345678")));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:0312345678"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0312345678", dial.getDataString());

        // A custom scheme with no app to take it gives the guidance alert.
        assertTrue(client.shouldOverrideUrlLoading(webView, "skype:someone?call"));
        // alertMessage waits on the main looper, then reads the message argument of the first
        // alert found.
        assertEquals(context.getString(R.string.error_alert_skype_unavailable), alertMessage(activity));

        // A PDF with no viewer opens through the docs viewer URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.test/a.pdf"));
        // With no PDF viewer registered, the PDF URL is wrapped into the base_url_google_docs
        // format and opened with ACTION_VIEW.
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(context.getString(R.string.base_url_google_docs, "https://example.test/a.pdf"), pdf.getDataString());

        // Checking first that the activity is not finishing shows that it is the windowclose
        // scheme that finishes it.
        assertFalse(activity.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(webView, "mujipassport://windowclose"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signInWithAppleReturnsTokenOnlyForTheStoredState() {
        // The stored "appleState" is the value that a returned state must match.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("appleState", "st-1").commit();

        // Each case opens its own activity because a matching answer finishes the screen it lands
        // on.
        WebViewActivity wrong = openPage();
        assertTrue(client(page(wrong)).shouldOverrideUrlLoading(page(wrong).getWebView(),
                "mujipassport://signInWithApple?id_token=tok&state=other"));
        assertFalse(wrong.isFinishing());
        // A state that does not match leaves the screen open and shows the pc_site_msg alert
        // instead of returning a token.
        assertEquals(context.getString(R.string.pc_site_msg), alertMessage(wrong));

        WebViewActivity right = openPage();
        assertTrue(client(page(right)).shouldOverrideUrlLoading(page(right).getWebView(),
                "mujipassport://signInWithApple?id_token=tok&state=st-1"));
        assertTrue(right.isFinishing());
        // A matching state finishes the screen with result code 1004 and hands back the token in
        // the "id_token" extra.
        assertEquals(1004, shadowOf(right).getResultCode());
        assertEquals("tok", shadowOf(right).getResultIntent().getStringExtra("id_token"));

        // The user cancelled at Apple (error with our state): the screen just closes, no token.
        WebViewActivity cancelled = openPage();
        client(page(cancelled)).shouldOverrideUrlLoading(page(cancelled).getWebView(),
                "mujipassport://signInWithApple?error=user_cancelled_authorize&state=st-1");
        assertTrue(cancelled.isFinishing());
        // An error answer that carries the matching state finishes the screen without setting any
        // result intent.
        assertNull(shadowOf(cancelled).getResultIntent());
    }

    @Test
    public void loginErrorPageDropsTheAutoLoginDate() {
        WebViewActivity activity = openPage();
        WebFragment fragment = page(activity);
        // Any URL that ends with the url_login_error path counts, here the test host followed by
        // that path.
        client(fragment).onPageFinished(fragment.getWebView(), "https://example.test/" + context.getString(R.string.url_login_error));
        // The auto-login date written in setUp must be gone after the error page finishes.
        assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("last_date_auto_login", null));
        // Finishing the page also hides the fragment's progress view.
        assertEquals(View.GONE, fragment.mProgress.getVisibility());
    }
}
