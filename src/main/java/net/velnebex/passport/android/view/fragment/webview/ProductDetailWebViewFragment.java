/*
 * Shows a product page whose URL and share title come from navigation arguments read in onCreate.
 * A back press first asks PageTypeResolver to step back in the web view. A returned URL leads to a
 * header chosen by the page type it resolves to; no URL pops this fragment from the activity's
 * hostFragment navigation stack. The header this fragment sets itself has back, close and a share
 * item built from the argument values.
 */
package net.velnebex.passport.android.view.fragment.webview;

import androidx.lifecycle.viewmodel.CreationExtras;


import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import webview.PageTypeResolver;

import model.PageType;

import args.ProductDetailArgs;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

/**
 * Product detail fragment.
 *
 */
public class ProductDetailWebViewFragment extends WebFragment implements ActionBarListener {
    public static final String WEB_VIEW_URL = "web_view_url";
    /**
     * KEY_PRODUCT_NAME carries the string share_title, the same text as the other detail
     * fragment's SHARE_TITLE.
     */
    public static final String KEY_PRODUCT_NAME = "share_title";
    /**
     * Filled only in onCreate; it is both the page loaded through getURL and the URL shared from
     * the header.
     */
    private String mWebViewUrl;
    private String mShareTitle;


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

        // Each value is parsed with its own fromBundle call on the same arguments bundle.
        mWebViewUrl = ProductDetailArgs.fromBundle(getArguments()).getWebViewUrl();
        mShareTitle = ProductDetailArgs.fromBundle(getArguments()).getShareTitle();
    }

    @Override
    public boolean onBackPressed() {
        // A null or empty result means leaving this fragment; any other value is the URL whose
        // page type picks the header.
        String url = PageTypeResolver.goBack(getWebView());
        if (!TextUtils.isEmpty(url)) {
            // need handle another pages
            if (getActivity() instanceof MainActivity) {
                // Header changes happen only under MainActivity; elsewhere the press is consumed
                // with no header change.
                int pageType = PageTypeResolver.getPageType(getContext(), url);

                // Example: a URL resolving to the OtherDetail type gets the other-detail header
                // with a null title; a type matching none of the three listed falls back to this
                // fragment's updateActionBar.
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
                // The NavController and then the host's child fragment manager are popped; without
                // a hostFragment, nothing is popped.
                NavHostFragment navHostFragment = (NavHostFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentById(R.id.hostFragment);
                if (navHostFragment != null) {
                    navHostFragment.getNavController().popBackStack();
                    navHostFragment.getChildFragmentManager().popBackStack();
                }
            }
        }

        // Every branch returns true, so the activity never sees a back press handled here.
        return true;
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
        // The shared URL is the starting URL, not the page currently showing, since mWebViewUrl is
        // private and set only in onCreate.
        setShareIcon(mShareTitle, mWebViewUrl);
    }
}
