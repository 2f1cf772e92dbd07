/*
 * Checks the My Shop tab host and its All page on Robolectric without starting any server, so
 * every request fails. The feed therefore shows only what a test wrote into the API cache
 * beforehand. openCachedFeed writes cache files under the keys the loaders compute, opens the main
 * screen and waits until the All page records its request error. Only then do the tests assert on
 * the laid-out list. The activity it opens is kept in a field, so later code can read the intents
 * that activity starts.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import app.image.StorageDirectory;
import newslist.MujiNewsListManager;

import app.dispatch.FavoriteStoreLoader;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;

import org.junit.Test;

import java.util.Collections;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The My Shop tab host behind the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class MyShopTabHostTest {

    @Test
    public void myShopTabShowsTheAllPageAndKeepsItsState() {
        MainTabs.signIn("{\"birthday\":\"19900101\"}");
        ActivityController<MainActivity> controller = MainTabs.open(R.id.myshop_nav);
        MainActivity activity = controller.get();
        MyShopTabFragment tab = MainTabs.find(activity, MyShopTabFragment.class);
        assertNotNull(tab);
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        // The pager holds a single page, the All page, and that page is selected at index 0.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        MyShopTabAllFragment all = MainTabs.find(activity, MyShopTabAllFragment.class);
        assertNotNull(all);
        // The tab is registered as a cart listener while it is shown.
        assertTrue(MujiApplication.cartListeners.contains(tab));

        // leaving the screen marks the page for a reload on return and stores the tab
        controller.pause().stop();
        assertTrue(tab.getParentFromOnPause(MyShopTabAllFragment.class.getName()));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("currentMyShopTab", null));
    }

    @Test
    public void offlineFeedWithoutCacheReportsTheErrorAndShowsNoArticles() {
        MainTabs.signIn("{\"birthday\":\"\"}");
        MainActivity activity = MainTabs.open(R.id.myshop_nav).get();
        MyShopTabAllFragment all = MainTabs.find(activity, MyShopTabAllFragment.class);
        // the followed-stores request fails, then the news request: the second failure is reported
        MainTabs.await(() -> MyShopTabAllFragment.isApiErrorFlg(all));
        MainTabs.idle();
        // singletonList makes the check strict: an alert for the first failure as well would fail
        // it.
        assertEquals(Collections.singletonList(activity.getString(R.string.error_msg_other)), MainTabs.alertMessages(activity));
        RecyclerView cards = all.getView().findViewById(R.id.card_list);
        assertEquals(View.VISIBLE, cards.getVisibility());
        // The list stays visible with its one row and no articles.
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    /**
     * Builds one line of a cached news list, one JSON object ending in a newline. An issue_date of
     * 20261201093000 is shown as 2026/12/01.
     */
    private static String article(String id, String title, int likes, String type) {
        return "{\"newsid\":\"" + id + "\",\"title\":\"" + title + "\",\"category\":\"Shop\",\"issue_date\":\"20261201093000\","
                + "\"link_url\":\"http://127.0.0.1:18080/news/" + id + "\",\"delivery_type_code\":\"" + type + "\","
                + "\"news_follower_count\":" + likes + ",\"clip_status\":0}\n";
    }

    /** My Shop opened offline over a cached first page of articles; returns the card list, laid out. */
    private RecyclerView openCachedFeed(boolean followsNoStore) {
        MainTabs.signIn("{\"birthday\":\"19900101\"}");
        Context context = RuntimeEnvironment.getApplication();
        if (followsNoStore) {
            // an earlier load cached an empty list of followed stores
            FavoriteStoreLoader stores = new FavoriteStoreLoader(context);
            // The loader's cache key depends on its params, so they are set as a first load would
            // set them. num is removed, and either page or start is set to 1, depending on whether
            // the URL contains the paged API segment.
            stores.removeParam("num");
            stores.putParam(stores.getUrl().contains(context.getString(R.string.paged_api_add)) ? "page" : "start", "1");
            // An empty body records an empty list of followed stores.
            ShopFragmentHelper.writeCacheFile(context, stores.getCacheKey(), StorageDirectory.API, new byte[0], false);
        }
        // the first page as cached by an earlier load ("app_n_7" and "7" are one article)
        MujiNewsListManager cached = new MujiNewsListManager(context);
        cached.putParam("start", "1");
        // Four lines are written but only three articles are shown, because app_n_7 and 7 are one
        // article.
        ShopFragmentHelper.writeCacheFile(context, cached.getCacheKey(), StorageDirectory.API,
                (article("app_n_7", "Spring sale", 15600, "NEWS") + article("8", "Workshop", 2750000, "event_w")
                        + article("7", "Spring sale", 15600, "NEWS") + article("9", "New store", 0, "NEWS")).getBytes(), false);

        // The activity is stored in the field so that the tests can read the intents it starts.
        activity = MainTabs.open(R.id.myshop_nav).get();
        MyShopTabAllFragment all = MainTabs.find(activity, MyShopTabAllFragment.class);
        // Offline, the loads fail and set the error flag, yet the cache still fills the list.
        MainTabs.await(() -> MyShopTabAllFragment.isApiErrorFlg(all));
        MainTabs.idle();
        // Unlike the uncached case, no error alert is expected here.
        assertTrue(MainTabs.alertMessages(activity).isEmpty());
        RecyclerView cards = all.getView().findViewById(R.id.card_list);
        layout(cards);
        return cards;
    }

    private static void layout(RecyclerView cards) {
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 20000);
    }

    /**
     * Set by openCachedFeed and null until it runs.
     */
    private MainActivity activity;

    @Test
    public void offlineFeedShowsTheCachedArticlesAndOpensOne() {
        RecyclerView cards = openCachedFeed(false);
        // With no cached followed-store list the prompt stays hidden. It shows only for a cached
        // empty list, as the last test checks.
        assertEquals(View.GONE, cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_shop_news_header).getVisibility());
        assertEquals(4, cards.getAdapter().getItemCount());
        View first = cards.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Spring sale", text(first, R.id.news_title));
        assertEquals("2026/12/01", text(first, R.id.news_date));
        // 15600 likes are shortened to 15K.
        assertEquals("15K", text(first, R.id.tvLikers));
        View event = cards.findViewHolderForAdapterPosition(2).itemView;
        // The event_w article has no like button.
        assertEquals(View.GONE, event.findViewById(R.id.news_like_button).getVisibility());
        View third = cards.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("New store", text(third, R.id.news_title));
        // Zero likes show an empty count, yet the like button is still offered.
        assertEquals("", text(third, R.id.tvLikers));
        assertEquals(View.VISIBLE, third.findViewById(R.id.news_like_button).getVisibility());

        first.findViewById(R.id.news_link_area).performClick();
        // Other started intents are skipped until a WebViewActivity one, and the loop ends with
        // null if none is left.
        Intent web = shadowOf(activity).getNextStartedActivity();
        while (web != null && !WebViewActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(activity).getNextStartedActivity();
        }
        // The URL shows that the app_n_7 entry is the one kept among the duplicates.
        assertEquals("http://127.0.0.1:18080/news/app_n_7", web.getStringExtra("web_view_url"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutFollowedStoresThePromptOpensTheShopSearch() {
        RecyclerView cards = openCachedFeed(true);
        View header = cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_shop_news_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        // Tapping the prompt starts a ModalActivity whose fragmentClass extra names
        // ShopSearchFragment.
        header.performClick();
        Intent modal = shadowOf(activity).getNextStartedActivity();
        while (modal != null && !ModalActivity.class.getName().equals(modal.getComponent().getClassName())) {
            modal = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ShopSearchFragment.class, modal.getSerializableExtra("fragmentClass"));
    }
}
