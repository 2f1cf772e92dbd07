package net.velnebex.passport.android.view.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.search.product.ScanBarcodeFragment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;
import net.velnebex.passport.android.view.fragment.shopping.ShoppingTopTest;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Product search, from the Shopping tab's search entry: the barcode button opens the scanner, a submitted word opens the search result
 * page in the main navigation, and back on the search page a second word can be typed and searched.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchTest {

    @Before
    public void setUp() {
        MainActivity.currentTab = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("barcodeNo", "1234567890123").commit();
    }

    @After
    public void tearDown() {
        MainActivity.currentTab = null;
    }

    /** The page shown in the main navigation. */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The URL the shown search result page loaded, or "" while no result page is shown. */
    private static String resultUrl(MainActivity main) {
        Fragment page = shown(main);
        return page instanceof OtherListWebViewFragment && page.getView() != null
                ? String.valueOf(shadowOf(((OtherListWebViewFragment) page).getWebView()).getLastLoadedUrl()) : "";
    }

    @Test
    public void barcodeButtonOpensScannerAndQueryOpensResults() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the Shopping tab's search entry
        MainActivity main = ShoppingTopTest.openShoppingTab();
        main.findViewById(R.id.button_shopping_search).performClick();
        MainTabs.await(() -> shown(main) instanceof SearchFragment);
        SearchFragment search = (SearchFragment) shown(main);

        SearchFragment.getScanBarcodeButton(search).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ModalActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(ScanBarcodeFragment.class, scanner.intent.getSerializableExtra("fragmentClass"));

        SearchView searchView = SearchFragment.getSearchView(search);
        searchView.setQuery("bath towel", true);
        // the result page is shown and loads the server's search result for the query
        MainTabs.await(() -> resultUrl(main).contains("bath+towel"));
        String url = resultUrl(main);
        assertTrue(url, url.startsWith(main.getString(R.string.base_url_json) + "/"));

        // Back on the search page: the box is shown with the last query and its clear button
        main.onBackPressed();
        MainTabs.await(() -> shown(main) == search);
        SearchView box = SearchFragment.getSearchView(search);
        assertTrue(box.isShown());
        View clear = box.findViewById(androidx.appcompat.R.id.search_close_btn);
        assertTrue(clear.isShown());
        // cleared, the scan, shop and voice buttons are back
        clear.performClick();
        assertEquals("", box.getQuery().toString());
        assertTrue(SearchFragment.getScanBarcodeButton(search).isShown());
        assertTrue(SearchFragment.getSearchStoreButton(search).isShown());
        assertTrue(search.requireView().findViewById(R.id.voiceButton).isShown());
        // a second query: the box stays shown while it is typed, and it opens its results
        box.setQuery("linen shirt", false);
        assertTrue(box.isShown());
        box.setQuery("linen shirt", true);
        MainTabs.await(() -> resultUrl(main).contains("linen+shirt"));
    }
}
