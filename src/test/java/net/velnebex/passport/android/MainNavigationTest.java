package net.velnebex.passport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;


import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.SideMenuFragment;
import net.velnebex.passport.android.service.PassportMainService;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.hamburger.AccountDeleteFragment;
import net.velnebex.passport.android.view.fragment.hamburger.UserSettingsFragment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;
import net.velnebex.passport.android.view.fragment.top.TopFragment;

import org.json.JSONObject;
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

import G1.ServiceLocator;
import U1.CameraIdleListener;
import backend.BackendServer;

/**
 * The main shell: the first page picked from the start intent, the bottom tabs, the programmatic
 * tab switches that activity results trigger, the side menu and the scheme extras of onNewIntent.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNavigationTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        MainActivity.currentTab = null;
        // A registered user (the card draws the stored barcode).
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("barcodeNo", "1234567890123").commit();
    }

    @After
    public void tearDown() {
        MainActivity.currentTab = null;
    }

    private MainActivity startMain(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Lets the drawer's slide animation run to its end (Robolectric does not draw frames). */
    private static void settleDrawer(MainActivity activity) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.drawerLayout.computeScroll();
        }
    }

    private static int destination(MainActivity activity) {
        return activity.navController.getCurrentDestination().getId();
    }

    private static int checkedTab(MainActivity activity) {
        for (int i = 0; i < activity.bottomNavigation.getMenu().size(); i++) {
            if (activity.bottomNavigation.getMenu().getItem(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pushTargetOpensCardAndTabsSwitchPages() {
        MainActivity main = startMain(new Intent().putExtra("target", "1-1"));
        assertEquals(R.id.membership_card_fragment, destination(main));
        assertEquals(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex(), checkedTab(main));

        // A tap on the Shopping tab.
        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu().getItem(MainActivity.MainTab.SHOPPING.getIndex()).getItemId());
        idle();
        assertEquals(R.id.shopping_fragment, destination(main));
        assertEquals(MainActivity.MainTab.SHOPPING, MainActivity.currentTab);
        assertEquals(MainActivity.MainTab.SHOPPING.getIndex(), checkedTab(main));

        // On the card again, a child screen answering "clicked" (4) switches to the Favorite tab.
        // (Each run starts on the card: leaving a page that holds a RecyclerView needs
        // androidx.core:core-ktx, which the build does not ship yet.)
        MainActivity.currentTab = null;
        main = startMain(new Intent().putExtra("target", "1-1"));
        main.onActivityResult(0, MainActivity.ClickResult.CLICK.getResult(), null);
        idle();
        assertEquals(R.id.favorite_fragment, destination(main));
        assertEquals(MainActivity.MainTab.FAVORITE, MainActivity.currentTab);
        assertEquals(MainActivity.MainTab.FAVORITE.getIndex(), checkedTab(main));

        // A push for My Shop ("5-...") tapped while the app was closed lands on My Shop before any
        // account is cached; the page asks for the account and then triggers its birthday event.
        List<String> events = new ArrayList<>();
        ((CameraIdleListener) ServiceLocator.getInstance().components.get(CameraIdleListener.class)).trigger.sink = events::add;
        BackendServer server = MainTabs.startServer();
        try {
            MainTabs.register(server);
            main = startMain(new Intent().putExtra("target", "5-1"));
            assertEquals(R.id.fav_shop_fragment, destination(main));
            assertEquals(MainActivity.MainTab.MY_SHOP, MainActivity.currentTab);
            assertEquals(MainActivity.MainTab.MY_SHOP.getIndex(), checkedTab(main));
            MainTabs.await(() -> !events.isEmpty());
            assertEquals("view_from_muji_unset_birthday", events.get(0));
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void headerMenuOpensSideMenuAndVersionUpBlocksTabs() {
        MainActivity main = startMain(new Intent().putExtra("target", "1-1"));
        Fragment drawerContent = main.getSupportFragmentManager().findFragmentById(R.id.drawer);
        assertTrue(drawerContent instanceof SideMenuFragment);

        // The card's GL surface (drawn above other views) is covered while the menu is open.
        View cover = main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager()
                .getPrimaryNavigationFragment().getView().findViewById(R.id.surfaceViewCover);
        main.findViewById(R.id.header_global_menu).performClick();
        settleDrawer(main);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, cover.getVisibility());
        main.onBackPressed();
        settleDrawer(main);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(View.GONE, cover.getVisibility());
        assertFalse(main.isFinishing());

        // Once a version-up is required, a tab tap shows the version-up dialog and stays.
        ((MujiApplication) main.getApplication()).lifecycleRegistered = true;
        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu().getItem(MainActivity.MainTab.SHOPPING.getIndex()).getItemId());
        idle();
        assertEquals(R.id.membership_card_fragment, destination(main));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("VersionUpDialogFragment"));
    }

    @Test
    public void handOverWithoutLocationLandsOnMyShop() {
        // As IntroStoreFollowFragment hands over when no store is near.
        StartTestSupport.cacheAccount("{\"nickName\":\"Ann\",\"unread_notice\":2}");
        MainActivity main = startMain(new Intent().putExtra("FIRST_BOTTOM_NAVIGATION", MainActivity.MainTab.MY_SHOP.getIndex()));
        // Unread notices in the cached account wake the card button up.
        assertEquals(main.getString(R.string.content_desc_mem_button_awake), main.findViewById(R.id.header_global_menu).getContentDescription());
        assertEquals(R.id.top_fragment, destination(main));
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(top instanceof TopFragment);

        // The user denies the location permission that the top page asks for.
        top.onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(R.id.fav_shop_fragment, destination(main));
        assertEquals(MainActivity.MainTab.MY_SHOP, MainActivity.currentTab);
        assertEquals(MainActivity.MainTab.MY_SHOP.getIndex(), checkedTab(main));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("locationPermission", true));
    }

    @Test
    public void schemeExtrasOfANewIntentOpenTheirScreens() {
        StartTestSupport.cacheAccount("{\"nickName\":\"Ann\"}");
        MainActivity main = startMain(new Intent().putExtra("target", "1-1"));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the start itself opened (the permission request)
        }

        controller.newIntent(new Intent().putExtra("scheme_jan_code", "4900000000001"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("4900000000001", web.getStringExtra("jan_code"));

        controller.newIntent(new Intent().putExtra("scheme_user_setting", ""));
        Intent modal = shadowOf(main).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), modal.getComponent().getClassName());
        assertEquals(UserSettingsFragment.class, modal.getSerializableExtra("fragmentClass"));

        controller.newIntent(new Intent().putExtra("scheme_from_muji", ""));
        idle();
        assertEquals(R.id.fav_shop_fragment, destination(main));
        assertEquals(MainActivity.MainTab.MY_SHOP.getIndex(), checkedTab(main));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void returnFromBackgroundRechecksVersionUp() throws Exception {
        MujiApplication app = (MujiApplication) RuntimeEnvironment.getApplication();
        // The app's start stored the system locale for the endpoint profile.
        assertTrue(new JSONObject(PreferenceManager.getDefaultSharedPreferences(app).getString("pinpointLocaleInfo", "{}")).has("language"));

        MainActivity main = startMain(new Intent().putExtra("target", "1-1"));
        // The running main service marks the app as started (deep links check it).
        assertEquals(PassportMainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, app.activityCount);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("VersionUpDialogFragment"));

        // In the background the master list learnt that a version-up is required.
        controller.pause().stop();
        assertEquals(0, app.activityCount);
        app.lifecycleRegistered = true;
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, app.activityCount);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("VersionUpDialogFragment"));
    }

    @Test
    public void tabSwitchBeforeAnyTabKeepsThePageAndMarksTheCard() {
        // Still on the top page (waiting for the location answer): no tab chosen yet.
        MainActivity main = startMain(new Intent());
        assertNull(MainActivity.currentTab);
        main.onActivityResult(0, MainActivity.SettingResult.SET.getResult(), null);
        idle();
        assertEquals(R.id.top_fragment, destination(main));
        assertEquals(MainActivity.MainTab.MEMBERSHIP_CARD, MainActivity.currentTab);
        assertEquals(MainActivity.MainTab.MEMBERSHIP_CARD.getIndex(), checkedTab(main));

        // Favorites chosen on My page (the side menu answers "clicked") from the top page.
        MainActivity.currentTab = null;
        main = startMain(new Intent());
        main.onActivityResult(0, MainActivity.ClickResult.CLICK.getResult(), null);
        idle();
        assertEquals(R.id.favorite_fragment, destination(main));
        assertEquals(MainActivity.MainTab.FAVORITE.getIndex(), checkedTab(main));
    }

    @Test
    public void childScreenResultsResetPushSettingsOrLeaveForTheIntroduction() {
        MainActivity main = startMain(new Intent().putExtra("target", "1-1"));
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("remindPush", "0").putString("campaignPush", "1").commit();
        // 410: the settings changed elsewhere; the stored push choices are dropped (fetched again).
        main.onActivityResult(0, 410, null);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("remindPush"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("campaignPush"));
        assertFalse(main.isFinishing());

        // The account was deleted: back to the introduction.
        main.onActivityResult(0, AccountDeleteFragment.RESULT_CODE_DELETE_ACCOUNT, null);
        assertTrue(main.isFinishing());
        Intent next;
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !IntroductionActivity.class.getName().equals(next.getComponent().getClassName())));
        assertNotNull(next);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
