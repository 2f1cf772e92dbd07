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
import net.velnebex.passport.android.view.fragment.hamburger.SideModal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A settings web page in ModalActivity (card management, from the side menu of the product search page, a page pushed
 * inside the Shopping tab) loads its server page; the favourites icon (the tab's icon, read as Favorites) closes with CLICK and
 * the main screen switches from that page to the Favorites tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsWebModalTest {

    @Test
    public void cardManagementRowLoadsItsUrlAndFavouriteIconSwitchesSearchPageToFavorites() {
        Context context = RuntimeEnvironment.getApplication();
        WebTestKit.autoLoginDoneToday(context);
        MainActivity main = SideModal.onSearchPage();
        ModalActivity modal = SideModal.fromMenu(main, R.string.menu_title_credit_card);
        WebFragment page = (WebFragment) WebTestKit.modalPage(modal);
        String loaded = shadowOf(page.getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(context.getString(R.string.accost_server_url)));
        assertTrue(loaded, loaded.endsWith("/" + context.getString(R.string.accost_card_management)));

        // the favourites tab's icon, read as Favorites
        android.widget.ImageButton favourites = modal.findViewById(R.id.img_fav);
        assertEquals(R.drawable.ic_tab_favorite, shadowOf(favourites.getDrawable()).getCreatedFromResId());
        assertEquals("Favorites", favourites.getContentDescription().toString());
        favourites.performClick();
        SideModal.closesInto(main, modal, MainActivity.ClickResult.CLICK.getResult(), R.id.favorite_fragment);
        assertEquals(MainActivity.MainTab.FAVORITE, MainActivity.currentTab);
    }
}
