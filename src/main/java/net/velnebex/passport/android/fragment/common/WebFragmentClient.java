/*
 * Routes a WebFragment's WebView events to app behaviour. Every navigation request passes through
 * tryShouldOverrideUrlLoading. That method handles the app's own mujipassport links, tel:,
 * external, PDF and signInWithApple URLs with intents or activity results, and lets the WebView
 * load anything else. Load errors blank the page and show an alert, and HTTP auth prompts for the
 * fragment's own host get credentials chosen by environment. Page start and finish toggle the
 * fragment's progress view, and each history update re-resolves the page type to pick an
 * action-bar update. All state lives in the shared WebFragment, whose webView, mProgress and mLink
 * fields these callbacks read and write.
 */
package net.velnebex.passport.android.fragment.common;

import okhttp3.HttpUrl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.support.CommonUtils;

import model.PageType;
import webview.PageTypeResolver;

import format.DateFormatter;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.velnebex.passport.android.AgreementActivity;
import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidChargeFragment;
import net.velnebex.passport.android.view.helper.CustomNavHostFragment;

public class WebFragmentClient extends WebViewClient {

    /**
     * The fragment that every callback here works on: its WebView, progress view, pending link and
     * action bar. It is set once in the constructor.
     */
    public final WebFragment webFragment;

    public WebFragmentClient(WebFragment webFragment) {
        this.webFragment = webFragment;
    }

    /**
     * The string form and the request form both end in the same routing, so URL handling is the
     * same whichever one the WebView calls.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return tryShouldOverrideUrlLoading(url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return tryShouldOverrideUrlLoading(request.getUrl().toString());
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        WebFragment fragment = this.webFragment;
        ShopFragmentHelper.logDebug("[WebFragment]Start onReceivedError");
        ShopFragmentHelper.logDebug("[WebFragment]failingUrl:" + failingUrl);
        // The page is blanked before the alert is shown, so the failed content does not stay
        // behind it. Loading is then marked as finished.
        fragment.webView.loadUrl("about:blank");
        AlertDialogFragment.newInstance(fragment.getString(R.string.error_warn_unavailable), fragment.getString(R.string.pc_site_msg)).show(fragment.getFragmentManager());
        fragment.setLoading(false);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Leaves the decision to the default WebViewClient handling, which cancels the load.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);

        int statusCode = errorResponse.getStatusCode();
        AppUtils.logCaller();
    }
    /**
     * With basic auth on, credentials are given only to the host of the fragment's current URL,
     * and come from whichever environment URL that URL contains. Production is checked before
     * stage, and any other URL falls back to the dev credentials. Without basic auth, or for any
     * other host, the default handling is used.
     */
    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        WebFragment fragment = this.webFragment;
        // The host must match case-insensitively the host parsed from getURL(). A null host, a
        // different host, or a current URL with no host all fall through to the default handling.
        if (fragment.hasBasicAuth() && host != null && host.equalsIgnoreCase(Uri.parse(fragment.getURL()).getHost())) {
            String username;
            String password;

            if (fragment.getURL().contains(fragment.getString(R.string.dummy_url_production))) {
                username = fragment.getString(R.string.authentication_username);
                password = fragment.getString(R.string.authentication_password);
            } else if (fragment.getURL().contains(fragment.getString(R.string.dummy_url_stage))) {
                username = fragment.getString(R.string.authentication_username_staging);
                password = fragment.getString(R.string.authentication_password_staging);
            } else {
                username = fragment.getString(R.string.authentication_username_dev);
                password = fragment.getString(R.string.authentication_password_dev);
            }
            handler.proceed(username, password);
        } else {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    /**
     * Returns true when the URL was consumed here, so the WebView must not load it, and false to
     * let the WebView load it. The custom-scheme checks run first inside the try. A URL that URI
     * cannot parse is logged and reported, and then still goes through the string-prefix checks
     * below.
     */
    public final boolean tryShouldOverrideUrlLoading(String url) {
        WebFragment fragment = this.webFragment;
        ShopFragmentHelper
            .logDebug("[WebFragment]Start tryShouldOverrideUrlLoading");

    try {
        final URI uri = new URI(url);
        ShopFragmentHelper.logDebug("[WebFragment]url:" + url);
        ShopFragmentHelper.logDebug("[WebFragment]uri.getScheme():" + uri.getScheme());
        ShopFragmentHelper.logDebug("[WebFragment]url.getHost():" + uri.getHost());
        if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("windowclose")) {
            if (fragment.getActivity() != null) {
                if (fragment.getActivity() instanceof MainActivity) {
                    // In MainActivity, hostFragment must hold a CustomNavHostFragment or this
                    // cast fails.
                    CustomNavHostFragment customNavHostFragment = (CustomNavHostFragment) fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.hostFragment);
                    customNavHostFragment.getNavController().popBackStack();
                    customNavHostFragment.getChildFragmentManager().popBackStack();
                } else {
                    fragment.getActivity().finish();
                }
            }
            // The URL is consumed even when no activity is attached, so the WebView never tries to
            // load the custom scheme.
            return true;
        } else if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("prepaidcharge")) {
            Intent intent = new Intent(fragment.getContext(), ModalActivity.class);
            intent.putExtra("fragmentClass", PrepaidChargeFragment.class);
            fragment.startActivity(intent);
            return true;
        }
    } catch (URISyntaxException e) {
        AppUtils.logException(e);
        ShopFragmentHelper.reportError(e);
    }

    // A tel: link opens the dialer only when some app can take ACTION_DIAL. The link is consumed
    // either way, so the WebView does not try to load it.
    if (url.startsWith("tel:")) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
        if (intent.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            fragment.startActivity(intent);
        }
        return true;
    } else if (DateFormatter.isExternalUrl(url)) {
        // custom scheme
        Intent skypeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A URL for which DateFormatter.isExternalUrl is true goes to another app. When no app
        // resolves it, an alert is shown instead of loading it in the WebView.
        if (skypeIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivity(skypeIntent);
        } else {
            // 案内文言
            AlertDialogFragment.newInstance(fragment.getString(R.string.error_alert_skype_unavailable)).show(fragment.getFragmentManager());
        }
        return true;
    } else if (url.endsWith(".pdf")) {
        // Only a URL that literally ends in .pdf reaches here, so a query string after the
        // extension does not match. A PDF viewer app is used if one resolves. Otherwise the URL
        // fills the base_url_google_docs format string and that page is opened as text/html.
        boolean canOpenPdf = false;
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(url), "application/pdf");
        if (view.resolveActivity(fragment.getContext().getPackageManager()) != null) {
            canOpenPdf = true;
        }

        if (!canOpenPdf) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setDataAndType(Uri.parse(CommonUtils.buildUrlWithQuery(null, fragment.getString(R.string.base_url_google_docs, url))), "text/html");
            fragment.startActivity(browserIntent);
            return true;
        } else {
            fragment.startActivity(view);
            return true;
        }
    } else if (url.startsWith("mujipassport://signInWithApple")) {
        url = url.replaceFirst("mujipassport", "https");

        // HttpUrl.parse gives null for a URL it cannot read; that URL has no query pairs.
        HttpUrl httpUrl = HttpUrl.parse(url);
        // If a parameter name repeats, the later value overwrites the earlier one.
        Map<String, String> responseMap = new HashMap<>();
        // One pair per query parameter. For example, ?id_token=a&state=b gives 2 pairs.
        int size = httpUrl != null ? httpUrl.querySize() : 0;
        for (int i = 0; i < size; i++) {
            String queryName = httpUrl.queryParameterName(i);
            String queryValue = httpUrl.queryParameterValue(i);
            responseMap.put(queryName, queryValue);
            AppUtils.logCaller();
        }

        String idToken;
        String state;
        String clientState;

        // A server_error parameter fails the sign-in before any state check.
        if (responseMap.containsKey("server_error")) {
            WebFragment.onAppleSignInFailed(fragment);
        } else {
            if (responseMap.containsKey("error")) {
                // An error carrying the state saved under appleState only finishes the activity,
                // with no failure handling. A missing or mismatched state falls through to the
                // failure handler. Because state is non-empty here, an empty or absent stored
                // appleState never matches.
                if (!TextUtils.isEmpty((state = responseMap.get("state")))) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
                    clientState = sharedPreferences.getString("appleState", "");
                    if (state.equals((clientState == null || clientState.equals("") ? "" : clientState))) {
                        fragment.getActivity().finish();
                        return true;
                    }
                }
                WebFragment.onAppleSignInFailed(fragment);
            } else if (!TextUtils.isEmpty((idToken = responseMap.get("id_token")))
                    && !TextUtils.isEmpty((state = responseMap.get("state")))) {
                // Success needs both id_token and state to be non-empty, and state must equal the
                // stored appleState. For example, state=s with a stored s sets result 1004 with
                // the id_token extra and finishes. A stored x, or an empty stored value, takes the
                // failure path.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
                clientState = sharedPreferences.getString("appleState", "");
                if (!state.equals((clientState == null || clientState.equals("")) ? "" : clientState)) {
                    SharedPreferences sharedPreferences1 = PreferenceManager.getDefaultSharedPreferences(fragment.getContext());
                    String storedState = sharedPreferences1.getString("appleState", "");
                    if (storedState != null) {
                        storedState.equals("");
                    }
                    WebFragment.onAppleSignInFailed(fragment);
                } else {
                    Intent toResult = new Intent();
                    toResult.putExtra("id_token", idToken);
                    fragment.getActivity().setResult(1004, toResult);
                    fragment.getActivity().finish();
                }
            } else {
                WebFragment.onAppleSignInFailed(fragment);
            }
        }

        // Every signInWithApple URL is consumed, whatever the outcome.
        return true;
    }

    // Any other URL, including ordinary http and https pages, is loaded by the WebView itself.
    return false;
}

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // This runs on every page start, including redirects and the about:blank load that follows
        // an error.
        this.webFragment.mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // This runs for every finished URL, before the attachment checks below.
        this.webFragment.isLoginErrorURL(this.webFragment.getContext(), url);
        if (this.webFragment.getActivity() != null && this.webFragment.getView() != null) {
            // A pending mLink is loaded once the current page reports full progress, then cleared
            // so it loads only once. While progress is below 100 it stays pending for a later
            // finish.
            if (this.webFragment.mLink != null && this.webFragment.webView.getProgress() == 100) {
                this.webFragment.webView.loadUrl(this.webFragment.mLink);
                this.webFragment.mLink = null;
            }

            this.webFragment.mProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        WebFragment fragment = this.webFragment;
        // The base call has already run. The action-bar work is skipped when the fragment has no
        // context.
        if (fragment.getContext() == null) {
            return;
        }

        int pageType = PageTypeResolver.resolve(fragment.getContext(), url);
        // The order of these checks matters. A fixed action bar takes priority over everything,
        // and an AgreementActivity host leaves the bar alone. Only after that does the resolved
        // page type choose among the product detail, other detail, product list and default list
        // updates.
        if (WebFragment.hasFixedActionBar(fragment)) {
            WebFragment.updateFixedActionBar(fragment);
        } else if (fragment.getActivity() instanceof AgreementActivity) {
            //規約の場合は処理しない（何もしたくない）
            AppUtils.logCaller();
        } else if (PageType.ProductDetail.getType() == pageType) {
            AppUtils.logCaller();
            fragment.updateActionBarForProductDetail("", url);
        } else if (PageType.OtherDetail.getType() == pageType) {
            AppUtils.logCaller();
            //商品詳細以外の詳細ページ
            fragment.updateActionBarForOtherDetail("", url);
        } else if (PageType.ProductList.getType() == pageType) {
            AppUtils.logCaller();
            fragment.updateActionBarForProductList();
        } else {
            AppUtils.logCaller();
            fragment.updateActionBarForOtherList();
        }
    }
}
