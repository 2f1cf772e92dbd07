/*
 * Follows and then unfollows a recommended shop on the shop search page, using a BackendServer
 * started for each test. open() waits for the recommended list's adapter, idles and lays the list
 * out so that rows can be read with row(). Each toggle rebuilds the page's view, so the test saves
 * the current root and waits for a different one before reading anything. It then lays out the new
 * recycler again, and following() reports how many shops the current view's Following list holds.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Followed and recommended shops on the shop search screen, follow and unfollow. */
@RunWith(RobolectricTestRunner.class)
public class ShopFollowTest {

    private BackendServer server;
    private ModalActivity activity;

    @Before
    public void start() {
        server = MainTabs.startServer();
        MainTabs.register(server);
    }

    @After
    public void stop() {
        MainTabs.stop(server);
    }

    private ShopSearchFragment open() {
        activity = MainTabs.openShopSearch();
        Fragment modal = activity.getSupportFragmentManager().getFragments().get(0);
        ShopSearchFragment page = (ShopSearchFragment) modal.getChildFragmentManager().getFragments().get(0);
        // The adapter is set only after the page's data arrives, so layout waits for it; laying
        // out earlier would bind no rows.
        RecyclerView recommended = page.getView().findViewById(R.id.recommendShopRecycler);
        MainTabs.await(() -> recommended.getAdapter() != null);
        MainTabs.idle();
        layout(recommended);
        return page;
    }

    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aRecommendedShopFollowedShowsUnderFollowingAndCanBeUnfollowed() {
        ShopSearchFragment page = open();
        View root = page.getView();
        RecyclerView recommended = root.findViewById(R.id.recommendShopRecycler);
        // Before any follow there are five recommended shops, the Following area is hidden, and
        // Ginza is at position 1, unchecked.
        assertEquals(5, recommended.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.followingShopArea).getVisibility());
        assertEquals("Ginza", ((TextView) row(recommended, 1).findViewById(R.id.textview_shop_item_title)).getText().toString());
        CompoundButton ginza = row(recommended, 1).findViewById(R.id.switch_shop_item_toggle);
        assertFalse(ginza.isChecked());

        ginza.performClick();
        // The view with this raw id is checked right after the click, before the server has
        // answered.
        assertEquals(View.VISIBLE, activity.findViewById(2131296820).getVisibility());
        // the answer reloads the page: Ginza is followed
        MainTabs.await(() -> page.getView() != root && following(page) == 1);
        RecyclerView reloaded = page.getView().findViewById(R.id.recommendShopRecycler);
        MainTabs.await(() -> reloaded.getAdapter() != null);
        layout(reloaded);
        // The earlier switch belonged to the discarded view, so it is looked up again in the
        // reloaded list.
        ginza = row(reloaded, 1).findViewById(R.id.switch_shop_item_toggle);
        assertTrue(ginza.isChecked());
        // Only Ginza changed; the shop at position 0 stays unfollowed.
        assertFalse(((CompoundButton) row(reloaded, 0).findViewById(R.id.switch_shop_item_toggle)).isChecked());

        // unfollowed: the page reloads without the following list
        View followed = page.getView();
        ginza.performClick();
        MainTabs.await(() -> page.getView() != followed && page.getView().findViewById(R.id.followingShopArea).getVisibility() == View.GONE);
    }

    /** The number of shops in the page's following list (-1 before it is filled). */
    private static int following(ShopSearchFragment page) {
        // Between reloads the page may have no view, so null is handled first; any missing piece
        // yields -1, which fails a test such as == 1 until the list is filled.
        RecyclerView following = page.getView() == null ? null : page.getView().findViewById(R.id.followingShopRecycler);
        return following == null || following.getAdapter() == null ? -1 : following.getAdapter().getItemCount();
    }
}
