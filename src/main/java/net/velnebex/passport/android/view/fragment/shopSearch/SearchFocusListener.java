/*
 * Restyles the shop search field as it gains or loses focus.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import net.velnebex.passport.android.R;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final ShopSearchFragment fragment;
    public final SearchView searchView;

    public SearchFocusListener(ShopSearchFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        SearchView searchView = this.searchView;
        ShopSearchFragment fragment = this.fragment;
        // Gaining focus shows the fragment's background view and draws a yellow bottom line.
        // Losing focus hides that view with GONE, so it takes no layout space, and switches back
        // to the gray line.
        if (hasFocus) {
            ShopSearchFragment.getSearchViewBackground(fragment).setVisibility(View.VISIBLE);
            searchView.setBackgroundResource(R.drawable.bg_edittext_bottom_yellow);
        } else {
            ShopSearchFragment.getSearchViewBackground(fragment).setVisibility(View.GONE);
            searchView.setBackgroundResource(R.drawable.bg_edittext_bottom_gray);
        }
    }
}
