package net.velnebex.passport.android.view.fragment.shopSearch;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import net.velnebex.passport.android.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopProbeTest {
    void probe(int tab, String target) {
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
            i.putExtra("FIRST_BOTTOM_NAVIGATION", tab);
            if (target != null) i.putExtra("target", target);
            MainActivity a = Robolectric.buildActivity(MainActivity.class, i).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment host = a.getSupportFragmentManager().findFragmentById(net.velnebex.passport.android.R.id.hostFragment);
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                System.out.println("PROBE frag " + f.getClass().getName());
                for (Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("PROBE   child " + c.getClass().getName());
            }
            a.bottomNavigation.setSelectedItemId(net.velnebex.passport.android.R.id.myshop_nav);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                System.out.println("PROBE after frag " + f.getClass().getName());
                for (Fragment c : f.getChildFragmentManager().getFragments()) System.out.println("PROBE   child " + c.getClass().getName());
            }
            System.out.println("PROBE OK " + tab + " started=" + shadowOf(a).getNextStartedActivity());
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + tab);
            t.printStackTrace(System.out);
        }
    }
    @Test public void a() { probe(0, null); }
    @Test public void b() { probe(2, null); }
    @Test public void c() { probe(0, "5-1-77"); }
}
