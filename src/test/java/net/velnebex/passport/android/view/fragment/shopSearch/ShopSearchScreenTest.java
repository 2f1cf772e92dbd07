package net.velnebex.passport.android.view.fragment.shopSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.StandInMapDelegate;
import com.google.android.gms.maps.model.LatLng;


import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The shop search modal without the network: search, links, stamp book, back. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchScreenTest {

    /**
     * Both fields are set anew in openModal before each test.
     */
    private ModalActivity activity;
    private ShopSearchFragment fragment;

    @Before
    public void openModal() {
        activity = MainTabs.openShopSearch();
        fragment = (ShopSearchFragment) page(ShopSearchFragment.class);
        assertNotNull(fragment);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first child of the modal that is an instance of the given type, or null, which
     * lets tests check with assertNotNull that a page was pushed.
     */
    private Fragment page(Class<?> type) {
        Fragment modal = activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : modal.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** The next started activity that is a web page, skipping the permission request. */
    private Intent nextWebPage() {
        ShadowActivity shadow = shadowOf(activity);
        Intent next;
        // Each call takes started intents off the queue until a WebViewActivity one appears;
        // skipped intents are consumed, and a later call sees only what was started after.
        while ((next = shadow.getNextStartedActivity()) != null) {
            if (next.getComponent() != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void keywordSubmitOpensTheSalespointResultPage() {
        SearchView searchView = fragment.getView().findViewById(R.id.searchView);
        // Passing true submits the query, not just setting the text; idle lets the resulting start
        // of the web page run.
        searchView.setQuery("soap dish", true);
        idle();
        Intent web = nextWebPage();
        assertNotNull(web);
        String url = web.getStringExtra("web_view_url");
        // The words are form-encoded, so "soap dish" becomes words=soap+dish, appended after the
        // api path and salespoint_result.
        assertEquals("http://127.0.0.1:18080/" + api() + "salespoint_result?words=soap+dish", url);
        // After the submit the search background is hidden.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.search_view_background).getVisibility());
    }

    private String api() {
        // Joins two string resources, read by raw id, as first/second/, the path that the
        // salespoint URLs share.
        return activity.getString(2131821781) + "/" + activity.getString(2131821780) + "/";
    }

    @Test
    public void linkButtonsOpenStampRoomAndSalespointPages() {
        View root = fragment.getView();
        assertEquals("About check-in", ((TextView) root.findViewById(R.id.about_check_in_shop)).getText().toString());
        // offline, no shop is in reach for a check-in
        MainTabs.await(() -> root.findViewById(R.id.checkInNoShop).getVisibility() == View.VISIBLE);
        assertEquals("No shop nearby to check in at.", ((TextView) root.findViewById(R.id.checkInNoShop)).getText().toString());
        root.findViewById(R.id.about_check_in_shop).performClick();
        assertEquals("http://127.0.0.1:18080/stamproom_about_id", nextWebPage().getStringExtra("web_view_url"));
        // After the about link opens a page, the fragment's isNextPageOpen flag is set.
        assertTrue(fragment.isNextPageOpen);
        root.findViewById(R.id.findShopNeighborhoodButton).performClick();
        assertEquals("http://127.0.0.1:18080/" + api() + "salespoint_search_id", nextWebPage().getStringExtra("web_view_url"));
        root.findViewById(R.id.findShopPrefecturesButton).performClick();
        assertEquals("http://127.0.0.1:18080/" + api() + "salespoint_area_id", nextWebPage().getStringExtra("web_view_url"));
        root.findViewById(R.id.followingShopButton).performClick();
        assertEquals("http://127.0.0.1:18080/" + api() + "salespoint_favorite_id", nextWebPage().getStringExtra("web_view_url"));
    }

    @Test
    public void stampBookLinkPushesTheStampBook() {
        fragment.getView().findViewById(R.id.stampBook).performClick();
        idle();
        assertNotNull(page(StampBookFragment.class));
    }

    @Test
    public void theSmallMapShowsAndATapOpensTheFullMap() {
        // The small map is available, and the looper is idled before the click so that posted map
        // setup has run.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.not_available_view).getVisibility());
        idle();
        StandInMapDelegate.latest.fireMapClick(new LatLng(35.66, 139.70));
        idle();
        assertNotNull(page(ShopSearchMapFragment.class));
    }

    @Test
    public void backCollapsesTheSearchFirstThenClosesTheModal() {
        SearchView searchView = fragment.getView().findViewById(R.id.searchView);
        // The search box starts expanded, so the first back press only collapses it and leaves the
        // modal open; the header back button then finishes the activity.
        assertFalse(searchView.isIconified());
        activity.onBackPressed();
        assertTrue(searchView.isIconified());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.header_button_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void typingShowsTheClearIconAndClearingHidesIt() {
        SearchView searchView = fragment.getView().findViewById(R.id.searchView);
        ImageView close = searchView.findViewById(R.id.search_close_btn);
        // With submit false only the text changes. While there is text the clear button is enabled
        // and has a drawable; an empty query disables it and clears the drawable.
        searchView.setQuery("soap", false);
        assertTrue(close.isEnabled());
        assertNotNull(close.getDrawable());
        searchView.setQuery("", false);
        assertFalse(close.isEnabled());
        assertNull(close.getDrawable());
    }
}
