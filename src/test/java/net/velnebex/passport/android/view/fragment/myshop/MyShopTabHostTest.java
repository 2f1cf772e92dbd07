package net.velnebex.passport.android.view.fragment.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;

import org.junit.Test;

import java.util.Collections;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J-D-1: the My Shop tab host behind the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class MyShopTabHostTest {

    @Test
    public void myShopTabShowsTheAllPageAndKeepsItsState() {
        MainTabs.signIn("{\"birthday\":\"19900101\"}");
        ActivityController<MainActivity> controller = MainTabs.open(R.id.myshop_nav);
        MainActivity activity = controller.get();
        MyShopTabFragment tab = MainTabs.find(activity, MyShopTabFragment.class);
        assertNotNull(tab);
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        MyShopTabAllFragment all = MainTabs.find(activity, MyShopTabAllFragment.class);
        assertNotNull(all);
        assertTrue(MujiApplication.loginListeners.contains(tab));

        // leaving the screen marks the page for a reload on return and stores the tab
        controller.pause().stop();
        assertTrue(tab.getParentFromOnPause(MyShopTabAllFragment.class.getName()));
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("currentMyShopTab", null));
    }

    @Test
    public void offlineFeedWithoutCacheReportsTheErrorAndShowsNoArticles() {
        MainTabs.signIn("{\"birthday\":\"\"}");
        MainActivity activity = MainTabs.open(R.id.myshop_nav).get();
        MyShopTabAllFragment all = MainTabs.find(activity, MyShopTabAllFragment.class);
        // the followed-stores request fails, then the news request: the second failure is reported
        MainTabs.await(() -> MyShopTabAllFragment.isApiErrorFlg(all));
        MainTabs.idle();
        assertEquals(Collections.singletonList(activity.getString(R.string.error_msg_other)), MainTabs.alertMessages(activity));
        RecyclerView cards = all.getView().findViewById(R.id.card_list);
        assertEquals(View.VISIBLE, cards.getVisibility());
        assertEquals(1, cards.getAdapter().getItemCount());
    }
}
