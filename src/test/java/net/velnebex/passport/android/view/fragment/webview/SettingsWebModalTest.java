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

/** J-C-29: settings web pages in ModalActivity load their server page; the favourites icon (the tab's icon, read as Favorites) closes with CLICK. */
@RunWith(RobolectricTestRunner.class)
public class SettingsWebModalTest {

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

            // the favourites tab's icon, read as Favorites
            android.widget.ImageButton favourites = modal.findViewById(R.id.img_fav);
            assertEquals(R.drawable.ic_tab_favorite, shadowOf(favourites.getDrawable()).getCreatedFromResId());
            assertEquals("Favorites", favourites.getContentDescription().toString());
            favourites.performClick();
            assertTrue(modal.isFinishing());
            assertEquals(MainActivity.ClickResult.CLICK.getResult(), shadowOf(modal).getResultCode());
        }
    }
}
