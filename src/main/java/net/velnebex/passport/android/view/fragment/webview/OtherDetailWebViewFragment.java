/*
 * Shows a web page whose address, share title and share URL arrive as navigation arguments read in
 * onCreate. A back press first asks PageTypeResolver to step back in the web view. If that yields
 * a URL, the header is rebuilt for the page type it resolves to. If it yields nothing, the
 * fragment is popped from the activity's hostFragment navigation stack. The header this fragment
 * sets itself has back, close and share items, the share item built from the argument values.
 */
package net.velnebex.passport.android.view.fragment.webview;

import androidx.lifecycle.viewmodel.CreationExtras;


import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import webview.PageTypeResolver;

import model.PageType;

import args.OtherDetailArgs;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class OtherDetailWebViewFragment extends WebFragment implements ActionBarListener {
    /**
     * These are argument key names; onCreate reads the values through OtherDetailArgs instead of
     * using these constants.
     */
    public static final String WEB_VIEW_URL = "web_view_url";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_URL = "share_url";
    /**
     * Null until onCreate runs; getURL returns it as is.
     */
    private String mWebViewUrl;
    private String mShareTitle;
    private String mShareUrl;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getURL() {
        return mWebViewUrl;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each value is parsed with its own fromBundle call, all from the same arguments bundle.
        mWebViewUrl = OtherDetailArgs.fromBundle(getArguments()).getWebViewUrl();
        mShareTitle = OtherDetailArgs.fromBundle(getArguments()).getShareTitle();
        mShareUrl = OtherDetailArgs.fromBundle(getArguments()).getShareUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        // A null or empty result sends control to the branch that leaves this fragment; any other
        // value is the URL whose page type picks the header.
        String url = PageTypeResolver.goBack(getWebView());
        if (!TextUtils.isEmpty(url)) {
            // need handle another pages
            if (getActivity() instanceof MainActivity) {
                // The header is updated only under MainActivity; in any other activity the press
                // is consumed with no header change.
                int pageType = PageTypeResolver.getPageType(getContext(), url);

                // Example: a URL resolving to the ProductDetail type gets the product-detail
                // header with a null title; a type matching none of the three listed falls back to
                // this fragment's own updateActionBar.
                if (PageType.ProductDetail.getType() == pageType) {
                    updateActionBarForProductDetail(null, url);
                } else if (PageType.ProductList.getType() == pageType) {
                    updateActionBarForProductList();
                } else if (PageType.OtherDetail.getType() == pageType) {
                    updateActionBarForOtherDetail(null, url);
                } else {
                    updateActionBar();
                }
            }
        } else {
            if (null != getActivity()) {
                // Both the NavController and the host's child fragment manager are popped, one
                // after the other; if hostFragment is not found, nothing is popped but the press
                // is still consumed.
                NavHostFragment navHostFragment = (NavHostFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentById(R.id.hostFragment);
                if (navHostFragment != null) {
                    navHostFragment.getNavController().popBackStack();
                    navHostFragment.getChildFragmentManager().popBackStack();
                }
            }
        }

        // Every branch returns true, so a back press handled here never reaches the activity's own
        // handling.
        return true;
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
        // The share item uses the title and URL from the arguments, not the page currently
        // showing.
        setShareIcon(mShareTitle, mShareUrl);
    }
}
