/*
 * Checks the Favourites tab of the main activity. Each test signs a member in, opens the
 * favourites navigation item, and finds the fragments in the activity. With no backend the article
 * request fails and the page shows its error state. With a backend, articles liked through the
 * backend before opening fill the list; the tests delete one row through its confirmation dialog,
 * or scroll to the end to page in more. The row helper binds a fresh holder, so rows can be read
 * and clicked without a layout pass.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Favourites tab and its article list, with a delete. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTabsTest {

    @Test
    public void favouritesTabShowsTheArticlePageAndAnOfflineNotice() {
        MainTabs.signIn("{\"birthday\":\"19900101\"}");
        MainActivity activity = MainTabs.open(R.id.favorite_nav).get();
        FavoriteFragment favorites = MainTabs.find(activity, FavoriteFragment.class);
        assertNotNull(favorites);
        // Opening the tab adds the fragment to the application's cart listeners.
        assertTrue(MujiApplication.cartListeners.contains(favorites));
        ViewPager pager = favorites.getView().findViewById(R.id.view_pager);
        // The pager holds a single page, the article list.
        assertEquals(1, pager.getAdapter().getCount());
        FavoriteTabArticleFragment articles = MainTabs.find(activity, FavoriteTabArticleFragment.class);
        assertNotNull(articles);

        // the article request fails: the list gives way to the error text, pull-to-refresh is off
        View root = articles.getView();
        // No server runs here, so the request fails and the test waits for the loading view to
        // hide.
        MainTabs.await(() -> root.findViewById(R.id.api_loading).getVisibility() == View.GONE);
        TextView noItem = root.findViewById(R.id.no_item_text_view);
        assertEquals(View.VISIBLE, noItem.getVisibility());
        // The error text is read from its resource by numeric id.
        assertEquals(activity.getString(2131820903), noItem.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.card_view).getVisibility());
        // Pull-to-refresh is disabled while the error shows.
        assertFalse(root.findViewById(R.id.card_view_refresh).isEnabled());
    }

    @Test
    public void deletingAnArticleLeavesTheKeptOne() {
        backend.BackendServer server = MainTabs.startServer();
        try {
            MainTabs.register(server);
            // Two articles are liked before the tab opens, so the list loads with exactly these
            // two.
            PayBackend.post("news_like", "newsid", "app_n_1");
            PayBackend.post("news_like", "newsid", "app_n_3");
            MainTabs.signIn("{\"birthday\":\"19900101\"}");
            MainActivity activity = MainTabs.open(R.id.favorite_nav).get();
            RecyclerView list = MainTabs.find(activity, FavoriteTabArticleFragment.class).getView().findViewById(R.id.card_view);
            MainTabs.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

            // the first row's delete button, confirmed
            row(list, 0).findViewById(2131296617).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            MainTabs.await(() -> list.getAdapter().getItemCount() == 1);
            // The remaining row shows the second liked article's title.
            assertEquals("Stationery fair", ((TextView) row(list, 0).findViewById(2131296624)).getText().toString());
        } finally {
            // In finally, so the server stops even when an assertion fails.
            MainTabs.stop(server);
        }
    }

    @Test
    public void favouriteArticlesPageOnAtTheListsEnd() {
        backend.BackendServer server = MainTabs.startServer();
        try {
            MainTabs.register(server);
            MainTabs.signIn("{\"birthday\":\"19900101\"}");
            // 22 articles liked on the member's other device: the three first and 19 the editors added
            java.util.List<String> liked = new java.util.ArrayList<>(java.util.List.of("app_n_1", "app_n_2", "app_n_3"));
            for (int i = 4; i <= 22; i++) {
                liked.add(server.addNews("News", "1", "Article " + i, "Text " + i, "0001"));
            }
            for (String id : liked) {
                PayBackend.post("news_like", "newsid", id);
            }
            MainActivity activity = MainTabs.open(R.id.favorite_nav).get();
            androidx.recyclerview.widget.RecyclerView list = MainTabs.find(activity, FavoriteTabArticleFragment.class).getView().findViewById(R.id.card_view);
            // The first load shows 20 of the 22 liked articles.
            MainTabs.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
            // scrolled down until the list's end shows: the last two follow
            MainTabs.await(() -> {
                list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
                return list.getAdapter().getItemCount() == 22;
            });
        } finally {
            MainTabs.stop(server);
        }
    }

    /** The row at the position, as the list's adapter binds it. */
    private static View row(RecyclerView list, int position) {
        // Creating and binding a holder directly avoids measuring the list, so any position can be
        // read. The returned view is detached, but its click listeners are the ones the adapter
        // bound.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
