package net.velnebex.passport.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.navigation.NavController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartProbeTest {
    @Test
    public void probeMain() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity a = c.get();
        NavController nc = a.navController;
        System.out.println("PROBE dest=" + (nc == null ? null : nc.getCurrentDestination()));
        System.out.println("PROBE tab=" + MainActivity.currentTab + " checked=" + a.bottomNavigation.getSelectedItemId());
        for (androidx.fragment.app.Fragment f : a.getSupportFragmentManager().getFragments()) System.out.println("PROBE frag " + f);
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) System.out.println("PROBE started " + i);
        a.bottomNavigation.setSelectedItemId(a.bottomNavigation.getMenu().getItem(1).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("PROBE after click dest=" + nc.getCurrentDestination() + " tab=" + MainActivity.currentTab);
    }
}
