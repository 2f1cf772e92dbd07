package net.velnebex.passport.android.view.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.search.product.ScanBarcodeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Product search: the barcode button opens the scanner, a submitted word opens the search result
 * page in the main navigation.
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

    @Test
    public void barcodeButtonOpensScannerAndQueryOpensResults() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main.navController.navigate(R.id.search_fragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(page instanceof SearchFragment);
        SearchFragment search = (SearchFragment) page;

        SearchFragment.getScanBarcodeButton(search).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ModalActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(ScanBarcodeFragment.class, scanner.intent.getSerializableExtra("fragmentClass"));

        SearchView searchView = SearchFragment.getSearchView(search);
        searchView.setQuery("bath towel", true);
        // (The result page is checked on the navigation itself: leaving the search page's list
        // needs androidx.core:core-ktx, which the build does not ship yet.)
        assertNotEquals(R.id.search_fragment, main.navController.getCurrentDestination().getId());
        String url = main.navController.getCurrentBackStackEntry().getArguments().getString("web_view_url");
        assertTrue(url, url.contains("bath+towel"));
    }
}
