/*
 * Handles taps on the stamp book's sort toggle, which flips the screen between the check-in list
 * and the prefectures list. Each tap stores the new sort on the fragment, swaps which toggle
 * button and which recycler is visible, refreshes the stamp count, and records an analytics page
 * view for the list now shown. That list is then either shown at once, when its API flag says it
 * was already loaded, or the loading view is shown and that list's manager is asked to load.
 * StampBookCallback sets each flag when its first load succeeds and clears it when that load
 * fails.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.View;

import app.support2.AnalyticsTracker;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;

public final class CheckInToggleListener implements View.OnClickListener {
    public final StampBookFragment fragment;

    public CheckInToggleListener(final StampBookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The current sort decides the direction: check-in goes to prefectures, and anything else
        // goes to check-in. The toggle button for the mode now on screen is hidden, so only the
        // button leading back is visible.
        if (StampBookFragment.getSelectedSort(this.fragment).equals(StampBookFragment.SortType.CheckIn)) {
            StampBookFragment.setSelectedSort(this.fragment, StampBookFragment.SortType.Prefectures);
            StampBookFragment.getRootView(this.fragment).findViewById(R.id.button_stamp_toggle_prefectures).setVisibility(View.INVISIBLE);
            StampBookFragment.getRootView(this.fragment).findViewById(R.id.button_stamp_toggle_check_in).setVisibility(View.VISIBLE);
            StampBookFragment.getRootView(this.fragment).findViewById(R.id.recycler_stamp_prefectures).setVisibility(View.VISIBLE);
            StampBookFragment.getRootView(this.fragment).findViewById(R.id.recycler_stamp_check_in).setVisibility(View.INVISIBLE);
            // Both modes pass the same stored count; only the flag differs, false here and true in
            // the check-in branch.
            StampBookFragment.callSetStampCount(this.fragment, false, StampBookFragment.getCount(this.fragment));
            AnalyticsTracker.create(this.fragment.getContext()).trackPage(this.fragment.getActivity(), this.fragment.getString(R.string.stampBook_countriesPrefecturesView), new ContextData());
            // A list that has already loaded is shown without a new request; otherwise the loading
            // view stays up until the callback hides it.
            if (StampBookFragment.isPrefecturesApiFlg(this.fragment)) {
                StampBookFragment.callShowStamp(this.fragment);
            } else {
                StampBookFragment.getApiLoading(this.fragment).setVisibility(View.VISIBLE);
                StampBookFragment.getPrefecturesManager(this.fragment).load();
            }
        } else {
            StampBookFragment.setSelectedSort(this.fragment, StampBookFragment.SortType.CheckIn);
            StampBookFragment.getRootView(this.fragment).findViewById(R.id.button_stamp_toggle_prefectures).setVisibility(View.VISIBLE);
            StampBookFragment.getRootView(this.fragment).findViewById(R.id.button_stamp_toggle_check_in).setVisibility(View.INVISIBLE);
            StampBookFragment.getRootView(this.fragment).findViewById(R.id.recycler_stamp_prefectures).setVisibility(View.INVISIBLE);
            StampBookFragment.getRootView(this.fragment).findViewById(R.id.recycler_stamp_check_in).setVisibility(View.VISIBLE);
            StampBookFragment.callSetStampCount(this.fragment, true, StampBookFragment.getCount(this.fragment));
            AnalyticsTracker.create(this.fragment.getContext()).trackPage(this.fragment.getActivity(), this.fragment.getString(R.string.stampBook_checkInListView), new ContextData());
            if (StampBookFragment.isCheckInApiFlg(this.fragment)) {
                StampBookFragment.callShowStamp(this.fragment);
            } else {
                StampBookFragment.getApiLoading(this.fragment).setVisibility(View.VISIBLE);
                StampBookFragment.getCheckInManager(this.fragment).load();
            }
        }
    }
}
