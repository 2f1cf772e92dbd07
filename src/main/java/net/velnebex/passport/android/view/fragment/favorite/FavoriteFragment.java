/*
 * Hosts the favorites screen as a ViewPager fed by a MyShopPagerAdapter with a single title, and
 * keeps the chosen page index across stops by storing it in MainActivity.pendingCount. While the
 * fragment exists it sits in the static MujiApplication.cartListeners list, so cart notifications
 * refresh its badge. onResume reports a page view to analytics only when the stored index is 0.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import app.support2.AnalyticsTracker;
import listeners.CartListener;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.adapter.myshop.MyShopPagerAdapter;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class FavoriteFragment extends MujiBaseFragment implements CartListener {
    private ViewPager viewPager;
    private int currentFavoriteTab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole onCreate-to-onDestroy span. onDestroy must remove it, or the
        // static list would keep the destroyed fragment and go on calling it.
        MujiApplication.cartListeners.add(this);
    }

    @Override
    public void onDestroy() {
        MujiApplication.cartListeners.remove(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        viewPager = view.findViewById(R.id.view_pager);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        final Context context = getContext();
        MyShopPagerAdapter adapter = new MyShopPagerAdapter(fragmentManager, 0, 1);
        CharSequence[] titles = new CharSequence[1];

        titles[0] = context.getString(R.string.LABEL_PCS01004117);

        adapter.titles = titles;
        viewPager.setAdapter(adapter);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here and again in onStop.
        currentFavoriteTab = ((MainActivity) getActivity()).pendingCount;
        // Restore the previously selected tab without animation
        viewPager.setCurrentItem(currentFavoriteTab, false);
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setHamburgerMenu();
        setMainTitle(getString(R.string.LABEL_PCS01004102) , getString(R.string.ActionBar));
    }

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public void onResume() {
        // onViewCreated runs before onResume, so currentFavoriteTab already holds the restored
        // index here. Tracking is sent before super.onResume, and only for index 0.
        if (currentFavoriteTab == 0) {
            AnalyticsTracker.create(getContext()).trackPage(getActivity(), getString(R.string.st02_pv_favorite), new ContextData());
        }
        super.onResume();
    }

    @Override
    public void notifyHasCart(boolean hasNews) {
        // Every notification redraws the badge whatever hasNews holds.
        updateCartBadge();
    }

    @Override
    public void onStop() {
        AppUtils.logCaller();
        MainActivity parentActivity = (MainActivity) getActivity();
        // Written back before super.onStop so onViewCreated can restore the same page when the
        // view is rebuilt.
        parentActivity.pendingCount = currentFavoriteTab;
        super.onStop();
    }
}
