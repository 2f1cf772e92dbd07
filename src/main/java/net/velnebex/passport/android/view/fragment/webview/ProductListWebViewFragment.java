/*
 * Shows the product list page whose address is read once from the navigation arguments in onCreate
 * and returned by getURL. A back press walks the web view's history and picks the header from the
 * type of the page reached.
 */
package net.velnebex.passport.android.view.fragment.webview;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.navigation.fragment.NavHostFragment;

import model.PageType;
import webview.PageTypeResolver;

import args.OtherListArgs;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

/**
 * Shows a product list page whose URL comes from the argument web_view_url; the header is the
 * product-list header.
 */
public class ProductListWebViewFragment extends WebFragment implements ActionBarListener {
    public static final String WEB_VIEW_URL = "web_view_url";
    private String mWebViewUrl;

    /**
     * Hands view model factories an empty set of creation extras rather than any built from this
     * fragment.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getURL() {
        // Null until onCreate has run, since mWebViewUrl is only set there.
        return mWebViewUrl;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URL is read again from the arguments on every creation, so a recreated fragment
        // shows the same page.
        mWebViewUrl = OtherListArgs.fromBundle(getArguments()).getWebViewUrl();
    }

    /**
     * Back steps through the page history and re-heads the screen for the page gone back to; at
     * the start of the history the nav host (MainActivity) or the activity is left.
     */
    @Override
    public boolean onBackPressed() {
        String url = PageTypeResolver.goBack(getWebView());
        // goBack yields an empty or null URL at the start of the history, which sends control to
        // the branches below.
        if (!TextUtils.isEmpty(url)) {
            int pageType = PageTypeResolver.getPageType(getContext(), url);
            if (PageType.ProductDetail.getType() == pageType) {
                updateActionBarForProductDetail(null, url);
            } else if (PageType.OtherDetail.getType() == pageType) {
                updateActionBarForOtherDetail(null, url);
            } else if (PageType.OtherList.getType() == pageType) {
                updateActionBarForOtherList();
            } else {
                // Any other page type, the product list itself included, ends here, and
                // updateActionBar maps it to the product-list header.
                updateActionBar();
            }
        } else if (getActivity() instanceof MainActivity) {
            // The fragment under R.id.hostFragment is cast to NavHostFragment, so another kind of
            // fragment there would throw here.
            NavHostFragment navHostFragment = (NavHostFragment) getActivity()
                    .getSupportFragmentManager()
                    .findFragmentById(R.id.hostFragment);
            if (navHostFragment != null) {
                navHostFragment.getNavController().popBackStack();
            }
        } else if (getActivity() != null) {
            getActivity().finish();
        }
        // Every branch counts the press as consumed, even when no activity is attached and nothing
        // else happened.
        return true;
    }

    @Override
    public void updateActionBar() {
        updateActionBarForProductList();
    }
}
