/*
 * Runs MainActivity on its membership card destination and checks that the card's help opens a
 * WebFragment in the activity's main nav host. The test then checks that the page's windowclose
 * scheme, and later a back press with no page history, each pop that page off the same host. The
 * static MainActivity.currentTab is cleared before and after, because it outlives a single
 * activity.
 */
package net.velnebex.passport.android.fragment.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.time.Duration;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In MainActivity, the card's help opens a web page in the main nav host (hostFragment), and
 * the page's mujipassport://windowclose, or back without page history, pops it off that same host.
 */
@RunWith(RobolectricTestRunner.class)
public class WebInMainNavHostTest {

    @After
    public void tearDown() {
        // currentTab is static, so a value left here would carry into the next test's
        // MainActivity.
        MainActivity.currentTab = null;
    }

    private static void idle() {
        // idleFor advances the main looper's clock by 200 ms, so short delayed posts run too, not
        // only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void cardHelpOpensWebPageAndWindowCloseReturnsToCard() {
        Context context = RuntimeEnvironment.getApplication();
        WebTestKit.autoLoginDoneToday(context);
        // A stored barcode number is set up before the card screen is opened.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", "1234567890123").commit();
        MainActivity.currentTab = null;
        // With the "target" extra set to "1-1", the activity is expected to start on the
        // membership card destination, as the next assertion checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup().get();
        idle();
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.hostFragment);
        assertEquals(R.id.membership_card_fragment, host.getNavController().getCurrentDestination().getId());

        main.findViewById(R.id.header_global_help).performClick();
        idle();
        // The host's primary navigation fragment is the destination now on top, which should be
        // the help web page.
        Fragment page = host.getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(String.valueOf(page), page instanceof WebFragment);
        WebView webView = ((WebFragment) page).getWebView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL must begin with the support domain and end with the membership support
        // path.
        assertTrue(loaded, loaded.startsWith(context.getString(R.string.csd_support_domain)));
        assertTrue(loaded, loaded.endsWith(context.getString(R.string.csd_membership_support)));

        // The scheme is handled (true), and after idling the host is back on the card destination.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mujipassport://windowclose"));
        idle();
        assertEquals(R.id.membership_card_fragment, host.getNavController().getCurrentDestination().getId());

        // Back on a page without history leaves it through the same host.
        main.findViewById(R.id.header_global_help).performClick();
        idle();
        assertTrue(host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof WebFragment);
        // With no page history, back must pop the web page from the host instead of finishing
        // MainActivity.
        main.onBackPressed();
        idle();
        assertEquals(R.id.membership_card_fragment, host.getNavController().getCurrentDestination().getId());
        assertFalse(main.isFinishing());
    }
}
