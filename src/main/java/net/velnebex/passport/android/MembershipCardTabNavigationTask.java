/*
 * Moves the main screen to the membership card tab. It picks the navigation action from the index
 * of the tab now shown and passes a Bundle whose "target" argument is null. It then stores
 * MEMBERSHIP_CARD as the current tab and checks its bottom navigation item.
 */
package net.velnebex.passport.android;

import android.os.Bundle;

import androidx.navigation.NavController;

import java.util.HashMap;

public final class MembershipCardTabNavigationTask implements Runnable {
   public final MainActivity activity;

   @Override
   public final void run() {
      NavController navController;
      HashMap targetArgs;
      Bundle bundle;
      // Each source tab has its own action id; no current tab or indexes outside 0 to 3 skip navigation but still
      // update the tab state.
      switch(MainActivity.currentTab == null ? -1 : MainActivity.currentTab.getIndex()) {
      case 0:
         navController = this.activity.navController;
         targetArgs = new HashMap();
         targetArgs.put("target", null);
         bundle = new Bundle();
         // containsKey is true here because the key was just put, so the bundle always holds
         // "target" mapped to null. The same holds in every case below.
         if (targetArgs.containsKey("target")) {
            bundle.putString("target", (String) targetArgs.get("target"));
         }
         navController.navigate(2131296344, bundle, null);
         break;
      case 1:
         navController = this.activity.navController;
         targetArgs = new HashMap();
         targetArgs.put("target", null);
         bundle = new Bundle();
         if (targetArgs.containsKey("target")) {
            bundle.putString("target", (String) targetArgs.get("target"));
         }
         navController.navigate(2131296357, bundle, null);
         break;
      case 2:
         navController = this.activity.navController;
         targetArgs = new HashMap();
         targetArgs.put("target", null);
         bundle = new Bundle();
         if (targetArgs.containsKey("target")) {
            bundle.putString("target", (String) targetArgs.get("target"));
         }
         navController.navigate(2131296351, bundle, null);
         break;
      case 3:
         navController = this.activity.navController;
         targetArgs = new HashMap();
         targetArgs.put("target", null);
         bundle = new Bundle();
         if (targetArgs.containsKey("target")) {
            bundle.putString("target", (String) targetArgs.get("target"));
         }
         navController.navigate(2131296331, bundle, null);
      }

      // This comes after the switch, because the switch has to read the tab being left, not this
      // new value.
      MainActivity.currentTab = MainActivity.MainTab.MEMBERSHIP_CARD;
      this.activity.bottomNavigation.getMenu().getItem(MainActivity.currentTab.getIndex()).setChecked(true);
   }

   public MembershipCardTabNavigationTask(MainActivity activity) {
      this.activity = activity;
   }
}
