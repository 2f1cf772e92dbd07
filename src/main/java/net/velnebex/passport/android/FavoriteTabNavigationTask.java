/*
 * Moves the main screen to the Favorites tab. It picks a navigation action from the index of the
 * tab now shown, then records FAVORITE as the current tab and checks the matching bottom
 * navigation item.
 */
package net.velnebex.passport.android;

import android.os.Bundle;

import net.velnebex.passport.android.view.fragment.membershipcard.MembershipCardFragment;

public final class FavoriteTabNavigationTask implements Runnable {
   public final MainActivity activity;

   @Override
   public final void run() {
      // Each source tab has its own navigation action. With no current tab (the start page) the
      // Favorites destination is opened directly.
      switch(MainActivity.currentTab == null ? -1 : MainActivity.currentTab.getIndex()) {
      case 0:
         this.activity.navController.navigate(2131296343, new Bundle(), null);
         break;
      case 1:
         this.activity.navController.navigate(2131296356, new Bundle(), null);
         break;
      case 2:
         this.activity.navController.navigate(2131296350, new Bundle(), null);
         break;
      // From index 3, the primary child of the first fragment is cast to MembershipCardFragment
      // and its surface view is covered before navigating. The cast throws if that fragment is of
      // any other type.
      case 3:
         ((MembershipCardFragment) this.activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getPrimaryNavigationFragment()).setSurfaceViewCover(true);
         this.activity.navController.navigate(2131296333, new Bundle(), null);
         break;
      default:
         this.activity.navController.navigate(R.id.favorite_fragment, new Bundle(), null);
      }

      // This is set only after the switch, because the switch must read the tab being left. The
      // menu item is then chosen by the new tab's index.
      MainActivity.currentTab = MainActivity.MainTab.FAVORITE;
      this.activity.bottomNavigation.getMenu().getItem(MainActivity.currentTab.getIndex()).setChecked(true);
   }

   public FavoriteTabNavigationTask(MainActivity activity) {
      this.activity = activity;
   }
}
