/*
 * Tests My page in a modal, built from the account cached by SideModal or fetched from a local
 * backend. Whether the cached account has an ecMailAddress decides the page's shape. Without one,
 * the newsletter button is hidden and the settings row opens the in-app profile screen. With one,
 * the settings row and the other links start WebViewActivity, and the newsletter opens in a modal.
 * webUrl checks that a started intent targets WebViewActivity on the test server and returns its
 * URL.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.webview.EmailNewsletterSettingWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** My page (side menu): the cached account and the page's links. */
@RunWith(RobolectricTestRunner.class)
public class MyPageScreenTest {

    @Test
    public void showsCachedAccountAndOpensProfileAndPurchaseHistory() {
        // An empty ecMailAddress counts as no address.
        SideModal.cacheAccount("{\"nickName\":\"Hana\",\"ecMailAddress\":\"\"}");
        ModalActivity activity = SideModal.open(MyPageFragment.class);
        assertEquals("Hana", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.newsLetterButton).getVisibility());

        // Without an EC mail address the account entry is the in-app profile screen.
        activity.findViewById(R.id.my_page_main_settings).performClick();
        SideModal.idle();
        assertTrue(SideModal.top(activity) instanceof UserSettingsFragment);
    }

    @Test
    public void netStoreMemberGetsWebPagesAndFavoritesReturnToMain() {
        // A non-empty ecMailAddress turns on the web entries.
        SideModal.cacheAccount("{\"nickName\":\"Hana\",\"ecMailAddress\":\"hana@example.com\"}");
        ModalActivity activity = SideModal.open(MyPageFragment.class);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.newsLetterButton).getVisibility());

        activity.findViewById(R.id.my_page_main_settings).performClick();
        // Each tap records one started activity, which getNextStartedActivity takes in order.
        Intent account = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), account.getComponent().getClassName());
        assertTrue(account.getStringExtra("web_view_url").startsWith("http://127.0.0.1:18080"));

        activity.findViewById(R.id.newsLetterButton).performClick();
        Intent newsletter = shadow.getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), newsletter.getComponent().getClassName());
        // The newsletter screen is named by its fragment class in the fragmentClass extra.
        assertEquals(EmailNewsletterSettingWebViewFragment.class, newsletter.getSerializableExtra("fragmentClass"));
        // it loads the newsletter settings page
        WebTestKit.autoLoginDoneToday(activity);
        // Builds the modal from the newsletter intent and reads the URL its WebView loaded last.
        String loaded = shadowOf(((WebFragment) WebTestKit.modalPage(WebTestKit.openModal(newsletter))).getWebView()).getLastLoadedUrl();
        // The URL is passed as the assertion message so a failure shows it.
        assertTrue(loaded, loaded.startsWith(activity.getString(R.string.quality_server_url))
                && loaded.endsWith("/" + activity.getString(R.string.accost_news_letter_setting)));

        activity.findViewById(R.id.my_page_mileage).performClick();
        assertTrue(webUrl(shadow.getNextStartedActivity()).endsWith("/csd_push_email_mile_history"));
        activity.findViewById(R.id.my_page_main_follow_list).performClick();
        assertTrue(webUrl(shadow.getNextStartedActivity()).endsWith("/web_follow_list_page"));

        activity.findViewById(R.id.my_page_main_favorite).performClick();
        // Favorites sets result code 4 and finishes, handing control back to the main screen.
        assertEquals(4, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fetchesTheAccountAndAProfileChangeComesBackToMyPage() {
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            ModalActivity activity = SideModal.open(MyPageFragment.class);
            // Opening My page fetches the account from the backend into the cache.
            SideModal.await(() -> SideModal.cachedAccount() != null, "account not fetched");
            activity.findViewById(R.id.my_page_main_settings).performClick();
            SideModal.idle();
            assertTrue(SideModal.top(activity) instanceof UserSettingsFragment);

            ((android.widget.EditText) activity.findViewById(R.id.edit_nickname)).setText("Hanako");
            // The second gender option is saved as gender "2".
            activity.findViewById(R.id.user_settings_gender_2).performClick();
            activity.findViewById(R.id.user_settings_button).performClick();
            // The account is fetched again after the update, then the screen confirms.
            SideModal.await(() -> "Hanako".equals(SideModal.cachedAccount().getNickName()), "account not re-fetched");
            assertEquals("2", SideModal.cachedAccount().getGender());
            androidx.fragment.app.FragmentManager screens = SideModal.top(activity).getParentFragmentManager();
            SideModal.await(() -> screens.findFragmentByTag("DialogFragment") != null, "no confirmation");
            androidx.fragment.app.DialogFragment done = (androidx.fragment.app.DialogFragment) screens.findFragmentByTag("DialogFragment");
            ((android.app.AlertDialog) done.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            SideModal.idle();
            // OK on the confirmation pops back to My page, which shows the new nickname.
            assertTrue(SideModal.top(activity) instanceof MyPageFragment);
            assertEquals("Hanako", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        } finally {
            MainTabs.stop(server);
        }
    }

    /**
     * Fails the test unless the intent targets WebViewActivity on the test server's base URL, then
     * returns that URL so the caller can check its suffix.
     */
    private static String webUrl(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("web_view_url");
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/"));
        return url;
    }
}
