/*
 * One click handler serves several search-screen buttons. Each instance is bound to one fragment
 * and one mode, both fixed at construction. onClick branches on the mode alone and reaches the
 * fragment's views through its static accessors.
 */
package ui;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.view.fragment.search.SearchFragment;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;

/**
 * The mode picks the button. Mode 0 opens shop search in a modal, mode 2 voice search. Any other mode acts as back.
 */
public final class SearchClickListener implements View.OnClickListener {
    public final SearchFragment fragment;
    public final int mode;

    public SearchClickListener(SearchFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int currentMode = this.mode;
        SearchFragment searchFragment;
        switch(currentMode) {
            case 0:
                searchFragment = this.fragment;
                var searchView = SearchFragment.getSearchView(searchFragment);
                // Focus is cleared before the modal starts, so the search box no longer holds
                // focus when the user returns.
                searchView.clearFocus();
                Intent intent = new Intent(searchFragment.getActivity(), ModalActivity.class);
                // The modal receives ShopSearchFragment's class under the fragmentClass extra.
                intent.putExtra("fragmentClass", ShopSearchFragment.class);
                searchFragment.getContext().startActivity(intent);
                return;
            // commit writes synchronously, so the flag is already stored when updateVoiceUi runs.
            // The host activity must be a MainActivity, or the cast throws ClassCastException.
            case 2:
                // Voice search: the overlay shows on the Shopping tab while isVoiceUi is set.
                PreferenceManager.getDefaultSharedPreferences(this.fragment.getContext()).edit().putBoolean("isVoiceUi", true).commit();
                ((MainActivity) this.fragment.getActivity()).updateVoiceUi(MainActivity.MainTab.SHOPPING);
                return;
            default:
                searchFragment = this.fragment;
                var searchBox = SearchFragment.getSearchBox(searchFragment);
                // If the search box is focused, this tap only removes focus; the activity's back
                // handling runs only once the box is unfocused, so leaving takes a second tap.
                if (searchBox.isFocused()) {
                    SearchFragment.getSearchView(searchFragment).clearFocus();
                } else {
                    var activity = searchFragment.getActivity();
                    activity.onBackPressed();
                }
        }
    }
}
