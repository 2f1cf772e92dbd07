package net.velnebex.passport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.google.android.gms.location.StandInLocationClient;

import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.ShopDetailWebFragment;

import net.velnebex.passport.android.view.fragment.myshop.MainTabs;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Main-screen jobs that ask the backend: a shop-follow link opening the shop's page and
 * nearby shops leading from the top page to the card.
 */
@RunWith(RobolectricTestRunner.class)
public class MainServerJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws InterruptedException {
        StandInLocationClient.reset();
        server = MainTabs.startServer();
        MainTabs.register(server);
    }

    @After
    public void tearDown() {
        MainActivity.currentTab = null;
        StandInLocationClient.reset();
        MainTabs.stop(server);
    }

    private static void await(BooleanSupplier done) {
        net.velnebex.passport.android.view.fragment.myshop.MainTabs.await(done, 20, "timed out");
    }

    /** The next WebViewActivity the activity starts (other starts, such as permission requests, are skipped). */
    private static Intent awaitWebPage(MainActivity main) throws InterruptedException {
        List<Intent> found = new ArrayList<>();
        await(() -> {
            Intent next;
            while (found.isEmpty() && (next = shadowOf(main).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && WebViewActivity.class.getName().equals(next.getComponent().getClassName())) {
                    found.add(next);
                }
            }
            return !found.isEmpty();
        });
        return found.get(0);
    }

    @Test
    public void shopLinkFollowsTheShopThenOpensItsPage() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start itself opened (the push target's page, the permission request)
        }

        // As SchemeActivity hands a shopFollow link to the running main screen.
        controller.newIntent(new Intent().putExtra("scheme_shop_code", "0002").putExtra("countryCode", "JP"));
        Intent page = awaitWebPage(main);
        assertEquals(ShopDetailWebFragment.class, page.getSerializableExtra("fragmentClass"));
        assertEquals("0002", page.getStringExtra("SHOP_ID"));
        assertTrue(page.getBooleanExtra("IS_SCHEME", false));
        assertNull(page.getStringExtra("SCHEME_ERROR"));

        // A shop the server does not know: the page still opens, with the follow-failed message.
        controller.newIntent(new Intent().putExtra("scheme_shop_code", "9999").putExtra("countryCode", "JP"));
        page = awaitWebPage(main);
        assertEquals("9999", page.getStringExtra("SHOP_ID"));
        assertEquals(main.getString(R.string.message_can_not_register_favorite_shop), page.getStringExtra("SCHEME_ERROR"));

        // A link without a shop code (SchemeActivity then passes no extra) opens nothing.
        controller.newIntent(new Intent());
        MainTabs.awaitAnswers();
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(next.getComponent() == null || !WebViewActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void shopLinkWhileClosedPassesTheSplashThenFollowsTheShop() throws InterruptedException {
        // As SchemeActivity starts the splash when the app is not running.
        Intent link = new Intent(context, SplashActivity.class).putExtra("scheme_shop_code", "0002").putExtra("countryCode", "JP");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        await(splash::isFinishing);
        Intent start;
        do {
            start = shadowOf(splash).getNextStartedActivity();
        } while (!MainActivity.class.getName().equals(start.getComponent().getClassName()));

        // No shop near the device: the start page hands over to My Shop, then the link runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location sea = new Location("test");
        StandInLocationClient.lastLocation = sea;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Intent page = awaitWebPage(main);
        assertEquals(ShopDetailWebFragment.class, page.getSerializableExtra("fragmentClass"));
        assertEquals("0002", page.getStringExtra("SHOP_ID"));
        assertNull(page.getStringExtra("SCHEME_ERROR"));
        // the member follows the shop on the server
        assertEquals("0002", PayBackend.post("api_favorite_store").optJSONArray("shops").optJSONObject(0).optString("shop_cd"));
        assertEquals(R.id.fav_shop_fragment, main.navController.getCurrentDestination().getId());
    }

    @Test
    public void nearbyShopsLeadToTheCardWhichOffersToFollowTheNearest() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location ginza = new Location("test");
        ginza.setLatitude(35.6735);
        ginza.setLongitude(139.7676);
        StandInLocationClient.lastLocation = ginza;

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        await(() -> main.navController.getCurrentDestination().getId() == R.id.membership_card_fragment);
        assertEquals(MainActivity.MainTab.MEMBERSHIP_CARD, MainActivity.currentTab);
        assertTrue(main.bottomNavigation.getMenu().getItem(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex()).isChecked());

        // The card looks the shops up again and offers the nearest one not followed yet.
        View card = main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager()
                .getPrimaryNavigationFragment().getView();
        await(() -> card.findViewById(R.id.messageArea).getVisibility() == View.VISIBLE);
        assertEquals("Ginza", ((TextView) card.findViewById(R.id.introText)).getText().toString());

        // Left for another tab before the first fix: a late fix reaches nothing.
        StandInLocationClient.reset();
        MainActivity.currentTab = null;
        MainActivity waiting = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        assertEquals(R.id.top_fragment, waiting.navController.getCurrentDestination().getId());
        waiting.bottomNavigation.setSelectedItemId(waiting.bottomNavigation.getMenu().getItem(MainActivity.MainTab.SHOPPING.getIndex()).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.shopping_fragment, waiting.navController.getCurrentDestination().getId());
        StandInLocationClient.deliver(ginza);
        MainTabs.awaitAnswers();
        assertEquals(R.id.shopping_fragment, waiting.navController.getCurrentDestination().getId());
    }
}
