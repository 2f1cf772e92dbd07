/*
 * Handles taps on MainActivity's bottom navigation. The tapped item is matched to a MainTab by its
 * position in the menu. The tap is refused while the application's lifecycleRegistered flag is
 * set, and it is ignored when the tab is already current. Otherwise the tab is reached through the
 * activity's NavController. The static currentTab and the voice UI are updated after the
 * navigation. currentFragment finds the page on screen in the nav host, and the drawer listener
 * uses it too.
 */
package net.velnebex.passport.android;

import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.view.fragment.membershipcard.MembershipCardFragment;

/**
 * The bottom tabs of MainActivity. The menu items are in MainTab order. While a version-up is
 * required no tab can be chosen and the version-up dialog is shown instead.
 */
public final class NavigationItemListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        MainActivity.MainTab tab = tabOf(item);
        if (tab == null) {
            // Returning false keeps the tapped item from being shown as selected.
            return false;
        }
        if (((MujiApplication) activity.getApplication()).lifecycleRegistered) {
            activity.showVersionUpDialog();
            // Refusing the tap leaves the previous tab highlighted while the dialog is shown.
            return false;
        }
        if (tab == MainActivity.currentTab) {
            // Reselecting the current tab keeps it selected without navigating again.
            return true;
        }
        NavController navController = activity.navController;
        if (navController == null) {
            // Without a NavController nothing moves, and the old tab stays selected.
            return false;
        }
        // The card's GL surface would stay drawn above the next page while it goes away.
        if (MainActivity.currentTab == MainActivity.MainTab.MEMBERSHIP_CARD) {
            Fragment current = currentFragment(activity);
            if (current instanceof MembershipCardFragment) {
                ((MembershipCardFragment) current).setSurfaceViewCover(true);
            }
        }
        navController.navigate(destinationOf(tab));
        // currentTab is set only after navigate, so the card check above still sees the tab being
        // left.
        MainActivity.currentTab = tab;
        activity.updateVoiceUi(tab);
        return true;
    }

    private MainActivity.MainTab tabOf(MenuItem item) {
        Menu menu = activity.bottomNavigation.getMenu();
        for (MainActivity.MainTab tab : MainActivity.MainTab.values()) {
            // The size check keeps getItem from being called past the end of the menu. For
            // example, a tab with index 4 in a four-item menu is skipped.
            if (tab.getIndex() < menu.size() && menu.getItem(tab.getIndex()) == item) {
                return tab;
            }
        }
        return null;
    }

    private static int destinationOf(MainActivity.MainTab tab) {
        switch (tab) {
            case MY_SHOP:
                return R.id.fav_shop_fragment;
            case SHOPPING:
                return R.id.shopping_fragment;
            case FAVORITE:
                return R.id.favorite_fragment;
            default:
                // Every tab without its own case, MEMBERSHIP_CARD included, goes to the card page.
                return R.id.membership_card_fragment;
        }
    }

    /**
     * The page shown in the main navigation host, or null.
     */
    public static Fragment currentFragment(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.hostFragment);
        if (!(host instanceof NavHostFragment)) {
            return null;
        }
        // The host's primary navigation fragment is the current destination. It can be null.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
