/*
 * Drops focus from the shop search field whenever the attached view is touched.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.MotionEvent;
import android.view.View;

public final class SearchTouchListener implements View.OnTouchListener {
    public final ShopSearchFragment fragment;

    public SearchTouchListener(ShopSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ShopSearchFragment.getSearchView(this.fragment).clearFocus();
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
