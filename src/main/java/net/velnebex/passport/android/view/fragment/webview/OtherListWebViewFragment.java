/*
 * Shows a list-style web page whose starting URL must be supplied in the arguments bundle.
 * onCreate checks the URL and stores it, and copies a link_key intent extra into the inherited
 * mLink. A back press first asks PageTypeResolver to step back in the web view; a returned URL
 * only changes the header. With no URL, the press leaves the fragment through the hostFragment
 * navigation stack when hosted by MainActivity, and is handed back to the activity otherwise. The
 * header holds only back and close.
 */
package net.velnebex.passport.android.view.fragment.webview;

import androidx.lifecycle.viewmodel.CreationExtras;


import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;

import webview.PageTypeResolver;

import model.PageType;

import args.OtherListArgs;

import java.util.HashMap;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class OtherListWebViewFragment extends WebFragment implements ActionBarListener {
    /**
     * onCreate checks for and reads the same literal key directly rather than through this
     * constant.
     */
    public static final String WEB_VIEW_URL = "web_view_url";
    /**
     * Set once in onCreate from the checked argument and returned by getURL.
     */
    private String mWebViewUrl;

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
        Bundle bundle = getArguments();
        // The URL passes through this one-entry map before being stored in mWebViewUrl.
        HashMap map = new HashMap<>();
        // The class loader is set before any value is read so the bundle unparcels with the args
        // class's loader.
        bundle.setClassLoader(OtherListArgs.class.getClassLoader());
        // A missing key and a null value each throw IllegalArgumentException with different
        // messages. Example: arguments holding web_view_url=null pass this check but fail the next
        // one, so the fragment never starts without a non-null URL.
        if (!bundle.containsKey("web_view_url")) {
            throw new IllegalArgumentException("Required argument \"web_view_url\" is missing and does not have an android:defaultValue");
        } else {
            String url = bundle.getString("web_view_url");
            if (null == url) {
                throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
            } else {
                map.put("web_view_url", url);
            }
            mWebViewUrl = (String) map.get("web_view_url");
        }
        // getStringExtra gives null when the intent has no link_key extra, so mLink may be null.
        mLink = getActivity().getIntent().getStringExtra("link_key");
    }

    @Override
    public boolean onBackPressed() {
        // A non-empty result only changes the header; the fragment stays on screen.
        String url = PageTypeResolver.goBack(getWebView());
        if (!TextUtils.isEmpty(url)) {
            // need handle another pages
            if (getActivity() instanceof MainActivity) {
                int pageType = PageTypeResolver.getPageType(getContext(), url);

                // Only ProductList pages get a special header; every other page type, detail pages
                // included, falls back to this fragment's updateActionBar.
                if (PageType.ProductList.getType() == pageType) {
                    updateActionBarForProductList();
                } else {
                    updateActionBar();
                }
            }
        } else if (!(getActivity() instanceof MainActivity)) {
            // Elsewhere (a modal) there is no nav host: back goes on to the activity's own handling.
            return false;
        } else {
            if (null != getActivity()) {
                // Both the NavController and the host's child fragment manager are popped; if
                // hostFragment is missing, nothing happens and the press is still consumed.
                NavHostFragment navHostFragment = (NavHostFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentById(R.id.hostFragment);
                if (navHostFragment != null) {
                    navHostFragment.getNavController().popBackStack();
                    navHostFragment.getChildFragmentManager().popBackStack();
                }
            }
        }
        // Otherwise the press is consumed.
        return true;
    }


    @Override
    public void updateActionBar() {
        // Unlike the detail fragments, no share item is added.
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();
    }
}
