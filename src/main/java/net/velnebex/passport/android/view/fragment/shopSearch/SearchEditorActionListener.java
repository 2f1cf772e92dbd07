package net.velnebex.passport.android.view.fragment.shopSearch;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * IME action of the shop search box: a search with words hides the keyboard and opens the search
 * result page for them.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ShopSearchFragment fragment;

    public SearchEditorActionListener(ShopSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String words = ShopSearchFragment.getSearchBox(this.fragment).getText().toString();
        if (TextUtils.isEmpty(words)) {
            return false;
        }
        ShopSearchFragment.hideIme(this.fragment);
        ShopSearchFragment.openWebView(this.fragment, words);
        return true;
    }
}
