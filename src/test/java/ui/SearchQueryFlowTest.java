/*
 * Opens MainActivity, navigates its NavController to the search page and drives its SearchView
 * through SearchFragment's static accessors. Typing hides the scan, store header and store-search
 * controls and shows a suggestion list filled from the local backend. Tapping a category row
 * navigates to the web list page, and clearing the text restores the controls. The store button
 * starts ModalActivity with ShopSearchFragment, and submitting navigates to the result page with a
 * URL built by api.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;
import net.velnebex.passport.android.view.fragment.search.SearchFragment;

import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The store-search button; typing shows the suggestion list in place of the scan/store controls, a category suggestion opens its page; submit opens the result page. */
@RunWith(RobolectricTestRunner.class)
public class SearchQueryFlowTest {

    /**
     * Backend that answers the suggestion request; it is stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void start() {
        server = MainTabs.startServer();
    }

    @After
    public void tearDown() {
        MainActivity.currentTab = null;
        MainTabs.stop(server);
    }

    private static void idle() {
        // Runs main-looper tasks due within the next 200 ms, which lets posted navigation and view
        // updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void typingSwapsControlsForSuggestionsAndSubmitOpensTheResultPage() throws Exception {
        // Cleared before the activity is built as well as in tearDown, so this test starts with no
        // tab recorded.
        MainActivity.currentTab = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup().get();
        idle();
        main.navController.navigate(R.id.search_fragment);
        idle();
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.hostFragment);
        // The NavHostFragment's primary navigation fragment is the current destination, here the
        // SearchFragment just navigated to.
        SearchFragment search = (SearchFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        SearchView view = SearchFragment.getSearchView(search);

        // setQuery with submit false only changes the text, which runs the text-change handling
        // that swaps the controls for the suggestion list.
        view.setQuery("linen", false);
        assertEquals(View.GONE, SearchFragment.getScanBarcodeButton(search).getVisibility());
        assertEquals(View.GONE, SearchFragment.getStoreHeader(search).getVisibility());
        assertEquals(View.GONE, SearchFragment.getSearchStoreButton(search).getVisibility());
        assertEquals(View.VISIBLE, SearchFragment.getSuggestView(search).getVisibility());
        assertTrue(SearchFragment.getSuggestManager(search) != null);

        // The stand-in's suggestion answer: categories first (with their page), then products.
        RecyclerView suggestions = SearchFragment.getSuggestView(search);
        // The suggestions arrive asynchronously from the backend, so the test waits for an adapter
        // and then lays the list out so holders exist for positions 0 and 1.
        MainTabs.await(() -> suggestions.getAdapter() != null);
        suggestions.measure(0, 0);
        suggestions.layout(0, 0, 1080, 1000);
        // Two rows: a category first, then a product shown by its title.
        assertEquals(2, suggestions.getAdapter().getItemCount());
        assertEquals("Clothing", ((TextView) suggestions.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text1)).getText().toString());
        // a product row shows its title, not its SKU
        assertEquals("Linen shirt", ((TextView) suggestions.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text1)).getText().toString());
        // A category row opens its page.
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the category row navigates to the web list page with the api URL ending in
        // category/C01.
        assertEquals(R.id.other_list_web_view, main.navController.getCurrentDestination().getId());
        assertEquals(api(main, "category/C01"), main.navController.getBackStackEntry(R.id.other_list_web_view).getArguments().getString("web_view_url"));

        view.setQuery("", false);
        assertEquals(View.VISIBLE, SearchFragment.getScanBarcodeButton(search).getVisibility());
        assertEquals(View.VISIBLE, SearchFragment.getSearchStoreButton(search).getVisibility());
        // Clearing the text brings the controls back, but the suggestion list becomes INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, SearchFragment.getSuggestView(search).getVisibility());

        // The store-search button opens the shop search as a modal.
        SearchFragment.getSearchStoreButton(search).performClick();
        // The store button starts an activity instead of navigating; the intent names
        // ModalActivity and passes the fragment class as a Serializable extra.
        Intent modal = shadowOf(main).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), modal.getComponent().getClassName());
        assertEquals(ShopSearchFragment.class, modal.getSerializableExtra("fragmentClass"));

        // Submitting runs the submit handling, and the space is encoded as +, so white shirt
        // becomes search_result?q=white+shirt.
        view.setQuery("white shirt", true);
        idle();
        assertEquals(R.id.other_list_web_view, main.navController.getCurrentDestination().getId());
        String url = main.navController.getBackStackEntry(R.id.other_list_web_view).getArguments().getString("web_view_url");
        assertEquals(api(main, "search_result?q=white+shirt"), url);
        // The result page is created with its arguments.
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // The destination fragment received the same web_view_url through its arguments.
        assertEquals(url, page.getArguments().getString("web_view_url"));
    }

    private static String api(MainActivity main, String path) {
        // Joins three string resources and the path with slashes; both the category URL and the
        // result URL are checked against this.
        return main.getString(2131821772) + "/" + main.getString(2131821781) + "/" + main.getString(2131821780) + "/" + path;
    }
}
