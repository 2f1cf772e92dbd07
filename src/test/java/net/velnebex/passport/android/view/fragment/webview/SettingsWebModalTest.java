package net.velnebex.passport.android.view.fragment.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;


import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.fragment.common.WebTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-C-29: settings web pages in ModalActivity load their server page; the favourites icon closes with CLICK. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWebModalTest {

    @Test
    public void settingsPagesOpenThroughTheDailyAutoLoginAsTheServersPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        backend.BackendServer server = WebTestKit.startBackend();
        try {
            for (int path : new int[] {R.string.accost_payment_setting, R.string.accost_card_management}) {
                android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().remove("last_date_auto_login").commit();
                ModalActivity modal = WebTestKit.openModal(path == R.string.accost_payment_setting
                        ? PaymentSettingsWebViewFragment.class : CreditCardManagementWebViewFragment.class, null);
                android.webkit.WebView web = ((WebFragment) WebTestKit.modalPage(modal)).getWebView();
                assertTrue(WebTestKit.await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/login?redirect=")));
                // the WebView follows the login page on to the page, which the server serves as a page
                java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
                assertEquals(200, page.getResponseCode());
                String name = backend.BackendServer.API_PREFIX + context.getString(path);
                assertEquals(name, page.getURL().getPath());
                assertTrue(new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("<title>" + name + "</title>"));
                page.disconnect();
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void settingsPagesLoadTheirUrlAndFavouriteIconClosesTheModal() {
        Context context = RuntimeEnvironment.getApplication();
        WebTestKit.autoLoginDoneToday(context);
        Object[][] pages = {
                {PaymentSettingsWebViewFragment.class, R.string.accost_server_url, R.string.accost_payment_setting},
                {EmailNewsletterSettingWebViewFragment.class, R.string.quality_server_url, R.string.accost_news_letter_setting},
        };
        for (Object[] row : pages) {
            ModalActivity modal = WebTestKit.openModal((Class<?>) row[0], null);
            WebFragment page = (WebFragment) WebTestKit.modalPage(modal);
            String loaded = shadowOf(page.getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(context.getString((Integer) row[1])));
            assertTrue(loaded, loaded.endsWith("/" + context.getString((Integer) row[2])));

            modal.findViewById(R.id.img_fav).performClick();
            assertTrue(modal.isFinishing());
            assertEquals(MainActivity.ClickResult.CLICK.getResult(), shadowOf(modal).getResultCode());
        }
    }
}
