/*
 * Loads the URL from the arguments into a WebView and keeps the hosting activity's header in step
 * with the page. onViewCreated wires the WebView, its PageClient and key listener, and the
 * activity's back and close buttons, and only then starts loading. PageClient shows the waiting
 * view during each load. When a page finishes and the fragment is still attached, PageClient runs
 * the login-error URL check and rebuilds the header from the page title. onBackPressed hands
 * history to PageTypeResolver and finishes the activity when that returns nothing.
 */
package net.velnebex.passport.android.fragment.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.viewmodel.CreationExtras;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.fragment.other.BackKeyListener;
import net.velnebex.passport.android.view.helper.ActionBarListener;

import webview.PageTypeResolver;

/**
 * Shows one web page (argument "url") in a modal, without the auto-login redirect. With the
 * argument "noTitle" the header shows no title, otherwise the page's title. The modal's back button
 * steps back in the page history and closes the modal at its start; the close button closes it.
 */
public class GeneralWebFragment extends MujiBaseFragment implements ActionBarListener {

    /**
     * Argument keys. A missing or empty url leaves the WebView blank, and a missing noTitle counts
     * as false.
     */
    public static final String KEY_URL = "url";
    public static final String KEY_NO_TITLE = "noTitle";

    /**
     * Assigned in onViewCreated, so it is null before the view exists; updateActionBar checks for
     * that.
     */
    public WebView webView;
    private View waitingLayout;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies empty creation extras instead of the defaults derived from this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_general, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        waitingLayout = view.findViewById(R.id.waiting_layout);
        webView = (WebView) view.findViewById(R.id.web_view);
        // The shared setup runs first, so the PageClient set on the next line is the client in
        // force afterwards.
        WebFragment.setUpWebView(webView);
        webView.setWebViewClient(new PageClient(this));
        webView.setOnKeyListener(new BackKeyListener(this, 1));

        // The back and close buttons belong to the hosting activity's layout. If the activity is
        // gone or either view is missing, that button is skipped.
        if (getActivity() != null) {
            View back = getActivity().findViewById(R.id.action_back);
            if (back != null) {
                back.setOnClickListener(new GeneralWebClickListener(this, 0));
                back.setVisibility(View.VISIBLE);
            }
            View close = getActivity().findViewById(R.id.action_close);
            if (close != null) {
                close.setOnClickListener(new GeneralWebClickListener(this, 1));
                close.setVisibility(View.VISIBLE);
            }
        }

        // With no arguments bundle, or an empty url, nothing is loaded.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Returns false when there are no arguments, so the page title is shown by default.
     */
    private boolean hasNoTitle() {
        return getArguments() != null && getArguments().getBoolean(KEY_NO_TITLE, false);
    }

    private void setLoading(boolean isLoading) {
        // Null before onViewCreated, so early calls change nothing.
        if (waitingLayout != null) {
            waitingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateActionBar() {
        // The header is rebuilt from scratch on each call, and PageClient calls this after every
        // finished page.
        clearHeaderItems();
        // A page with a null or empty title leaves the header without a main title.
        if (!hasNoTitle() && webView != null && !TextUtils.isEmpty(webView.getTitle())) {
            setMainTitle(webView.getTitle());
        }
        setButtonBack();
        setCloseIcon();
    }

    /** Back steps through the page history; at its start the modal closes. */
    @Override
    public boolean onBackPressed() {
        // When goBack yields null or an empty string, the whole activity is finished rather than
        // just this fragment.
        if (TextUtils.isEmpty(PageTypeResolver.goBack(webView)) && getActivity() != null) {
            getActivity().finish();
        }
        // Always reports the key as handled, so the default back handling never runs after this.
        return true;
    }

    /** Shows the waiting view while a page loads, and the page title once it has loaded. */
    private static final class PageClient extends WebViewClient {
        /**
         * Holds the fragment so the client can toggle its waiting view and header.
         */
        private final GeneralWebFragment fragment;

        PageClient(GeneralWebFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            fragment.setLoading(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            fragment.setLoading(false);
            // A page can finish after the fragment is detached; then only the waiting view is
            // hidden.
            if (fragment.getActivity() != null && fragment.isAdded()) {
                fragment.isLoginErrorURL(fragment.getContext(), url);
                fragment.updateActionBar();
            }
        }
    }
}
