/*
 * Routes WebView navigation and page callbacks to one of three owners picked by type: an
 * AgreementActivity for 0, a CartWebFragment for 1, and a MultipleChoiceProductWebFragment for
 * other values. A requested URL passes through a fixed order of steps: custom-scheme commands
 * (fragment owners only), tel: links to the dialer, URLs DateFormatter.isExternalUrl accepts to
 * another app, and .pdf links to a PDF viewer or an HTML fallback; anything left goes to the base
 * WebViewClient. For the fragment owners, page start and finish toggle a loading state, and a load
 * error blanks the page and shows an alert; type 0 only blanks its page. History updates restyle
 * the action bar by page type for types 1 and 2, and HTTP auth challenges are answered from string
 * resources. The owner field is cast anew in each callback, so it must match type.
 */
package net.velnebex.passport.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import app.support.CommonUtils;

import app.support2.ImageProcessor;
import model.PageType;
import webview.PageTypeResolver;
import format.DateFormatter;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.web.CartWebFragment;
import net.velnebex.passport.android.fragment.web.MultipleChoiceProductWebFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;
import net.velnebex.passport.android.view.fragment.veldaVel.PrepaidChargeFragment;
import net.velnebex.passport.android.view.helper.CustomNavHostFragment;

public final class AppWebViewClient extends WebViewClient {

    // 0: AgreementActivity, 1: CartWebFragment, otherwise: MultipleChoiceProductWebFragment
    public final int type;
    /**
     * Owner cast on each callback to the class that type selects; a pairing that does not match
     * type throws ClassCastException on the first callback that casts it.
     */
    public final Object owner;

    public AppWebViewClient(int type, Object owner) {
        super();
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true means the WebView does not load the URL. Type 0 delegates to
        // tryShouldOverrideUrlLoading; type 1 and every other type run their chains inline, and
        // only type 1 also handles the cart-close command.
        switch (this.type) {
            case 0: {
                // tryShouldOverrideUrlLoading's answer is returned as is, so false lets the
                // WebView load the page.
                return tryShouldOverrideUrlLoading(url);
            }
            case 1: {
                CartWebFragment cartWebFragment = (CartWebFragment) this.owner;
                // Every branch that acts on the URL itself returns true; only the last step
                // replaces this with the base class's answer.
                boolean handled = true;
                // Custom-scheme commands are checked first. A string that java.net.URI rejects is
                // only logged, and the checks below still run on the raw URL.
                try {
                    URI uri = new URI(url);

                    // Both the scheme and the host must match exactly and case-sensitively; for
                    // host windowclose the screen is closed through closeWindow and nothing is
                    // loaded.
                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("windowclose")) {
                        closeWindow(cartWebFragment);
                        return handled;
                    }

                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("prepaidcharge")) {
                        // ModalActivity is started with PrepaidChargeFragment's class in the
                        // fragmentClass extra.
                        Intent prepaidChargeIntent = new Intent(cartWebFragment.getContext(), ModalActivity.class);
                        prepaidChargeIntent.putExtra("fragmentClass", PrepaidChargeFragment.class);
                        cartWebFragment.startActivity(prepaidChargeIntent);
                        return handled;
                    }
                } catch (URISyntaxException e) {
                    AppUtils.logException(e);
                }

                // tel: links, e.g. tel:0123456789, go to the dialer with ACTION_DIAL, which does
                // not place the call. With no dialer the link is still consumed, so the WebView
                // never tries to load it.
                if (url.startsWith("tel:")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (callIntent.resolveActivity(cartWebFragment.getContext().getPackageManager()) != null) {
                        cartWebFragment.startActivity(callIntent);
                    }
                    return handled;
                }

                // For URLs DateFormatter.isExternalUrl accepts, an ACTION_VIEW intent starts when
                // some activity resolves it; otherwise an alert built from a string resource is
                // shown. The URL is consumed in both cases.
                if (DateFormatter.isExternalUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(cartWebFragment.getActivity().getPackageManager()) != null) {
                        cartWebFragment.startActivity(intent);
                    } else {
                        AlertDialogFragment.newInstance(cartWebFragment.getString(2131821514)).show(cartWebFragment.getFragmentManager());
                    }
                    return handled;
                }

                if (url.endsWith(".pdf")) {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
                    // With no PDF viewer installed, the URL is formatted into a string resource,
                    // passed through CommonUtils.buildUrlWithQuery with a null first argument, and
                    // opened as text/html instead.
                    if (pdfIntent.resolveActivity(cartWebFragment.getContext().getPackageManager()) == null) {
                        Intent htmlIntent = new Intent(Intent.ACTION_VIEW);
                        // getString formats the URL into the resource as its single argument
                        // before buildUrlWithQuery sees it.
                        htmlIntent.setDataAndType(Uri.parse(CommonUtils.buildUrlWithQuery(null, cartWebFragment.getString(2131821761, url))), "text/html");

                        cartWebFragment.startActivity(htmlIntent);
                    } else {
                        cartWebFragment.startActivity(pdfIntent);
                    }
                    return handled;
                }

                // The cart-close command is checked only after the tel, external and PDF steps.
                // The URL is parsed again because the earlier URI is scoped to the first try
                // block.
                try {
                    URI uri = new URI(url);

                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("cartclose")) {
                        // getActivity() is null once the fragment is detached; the command is
                        // consumed either way.
                        if (cartWebFragment.getActivity() != null) {
                            cartWebFragment.getActivity().finish();
                        }
                        return handled;
                    }
                } catch (URISyntaxException e) {
                    AppUtils.logException(e);
                }

                // No step matched: the base WebViewClient answers, and its default false lets the
                // WebView load the URL itself.
                handled = super.shouldOverrideUrlLoading(view, url);
                return handled;
            }
            default: {
                // Any type other than 0 and 1 lands here. The chain equals type 1's except that
                // there is no cart-close step.
                MultipleChoiceProductWebFragment multipleChoiceProductWebFragment = (MultipleChoiceProductWebFragment) this.owner;
                boolean handled = true;
                try {
                    URI uri = new URI(url);

                    // closeWindow is shared with the cart branches; what it does depends on the
                    // host activity, not on type.
                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("windowclose")) {
                        closeWindow(multipleChoiceProductWebFragment);
                        return handled;
                    }

                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("prepaidcharge")) {
                        Intent prepaidChargeIntent = new Intent(multipleChoiceProductWebFragment.getContext(), ModalActivity.class);
                        prepaidChargeIntent.putExtra("fragmentClass", PrepaidChargeFragment.class);
                        multipleChoiceProductWebFragment.startActivity(prepaidChargeIntent);
                        return handled;
                    }
                } catch (URISyntaxException e) {
                    AppUtils.logException(e);
                }

                if (url.startsWith("tel:")) {
                    // Same dialer rule as type 1; the product fragment's context is used for the
                    // package lookup.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (callIntent.resolveActivity(multipleChoiceProductWebFragment.getContext().getPackageManager()) != null) {
                        multipleChoiceProductWebFragment.startActivity(callIntent);
                    }
                    return handled;
                }

                if (DateFormatter.isExternalUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(multipleChoiceProductWebFragment.getActivity().getPackageManager()) != null) {
                        multipleChoiceProductWebFragment.startActivity(intent);
                    } else {
                        AlertDialogFragment.newInstance(multipleChoiceProductWebFragment.getString(2131821514)).show(multipleChoiceProductWebFragment.getFragmentManager());
                    }
                    return handled;
                }

                if (url.endsWith(".pdf")) {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
                    if (pdfIntent.resolveActivity(multipleChoiceProductWebFragment.getContext().getPackageManager()) == null) {
                        Intent htmlIntent = new Intent(Intent.ACTION_VIEW);
                        htmlIntent.setDataAndType(Uri.parse(CommonUtils.buildUrlWithQuery(null, multipleChoiceProductWebFragment.getString(2131821761, url))), "text/html");

                        multipleChoiceProductWebFragment.startActivity(htmlIntent);
                    } else {
                        multipleChoiceProductWebFragment.startActivity(pdfIntent);
                    }
                    return handled;
                }

                // As in type 1, anything left over goes to the base WebViewClient.
                handled = super.shouldOverrideUrlLoading(view, url);
                return handled;
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Request-based overload: it reads request.getUrl() as a string and repeats the string
        // overload's per-type chains step for step, so any change to a chain has to be made in
        // both overloads.
        switch (this.type) {
            case 0: {
                return tryShouldOverrideUrlLoading(request.getUrl().toString());
            }
            case 1: {
                CartWebFragment cartWebFragment = (CartWebFragment) this.owner;
                String url = request.getUrl().toString();
                boolean handled = true;
                try {
                    URI uri = new URI(url);

                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("windowclose")) {
                        closeWindow(cartWebFragment);
                        return handled;
                    }

                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("prepaidcharge")) {
                        Intent prepaidChargeIntent = new Intent(cartWebFragment.getContext(), ModalActivity.class);
                        prepaidChargeIntent.putExtra("fragmentClass", PrepaidChargeFragment.class);
                        cartWebFragment.startActivity(prepaidChargeIntent);
                        return handled;
                    }
                } catch (URISyntaxException e) {
                    AppUtils.logException(e);
                }

                if (url.startsWith("tel:")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // Package lookups use the fragment's context here and its activity in the
                    // external step; both only decide whether an intent resolves.
                    if (callIntent.resolveActivity(cartWebFragment.getContext().getPackageManager()) != null) {
                        cartWebFragment.startActivity(callIntent);
                    }
                    return handled;
                }

                if (DateFormatter.isExternalUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(cartWebFragment.getActivity().getPackageManager()) != null) {
                        cartWebFragment.startActivity(intent);
                    } else {
                        AlertDialogFragment.newInstance(cartWebFragment.getString(2131821514)).show(cartWebFragment.getFragmentManager());
                    }
                    return handled;
                }

                if (url.endsWith(".pdf")) {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
                    if (pdfIntent.resolveActivity(cartWebFragment.getContext().getPackageManager()) == null) {
                        Intent htmlIntent = new Intent(Intent.ACTION_VIEW);
                        htmlIntent.setDataAndType(Uri.parse(CommonUtils.buildUrlWithQuery(null, cartWebFragment.getString(2131821761, url))), "text/html");

                        cartWebFragment.startActivity(htmlIntent);
                    } else {
                        cartWebFragment.startActivity(pdfIntent);
                    }
                    return handled;
                }

                try {
                    URI uri = new URI(url);

                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("cartclose")) {
                        if (cartWebFragment.getActivity() != null) {
                            cartWebFragment.getActivity().finish();
                        }
                        return handled;
                    }
                } catch (URISyntaxException e) {
                    AppUtils.logException(e);
                }

                // super reaches WebViewClient's string overload directly, not this class's
                // override, so the chain is not run a second time.
                handled = super.shouldOverrideUrlLoading(view, url);
                return handled;
            }
            default: {
                // Same cast and chain as the string overload's default branch, applied to the
                // request URL.
                MultipleChoiceProductWebFragment multipleChoiceProductWebFragment = (MultipleChoiceProductWebFragment) this.owner;
                String url = request.getUrl().toString();
                boolean handled = true;
                try {
                    URI uri = new URI(url);

                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("windowclose")) {
                        closeWindow(multipleChoiceProductWebFragment);
                        return handled;
                    }

                    // Commands are matched on the parsed host alone, so a query after the host, as
                    // in a prepaidcharge URL ending in ?x=1, still matches.
                    if (uri.getScheme().equals("mujipassport") && uri.getHost().equals("prepaidcharge")) {
                        Intent prepaidChargeIntent = new Intent(multipleChoiceProductWebFragment.getContext(), ModalActivity.class);
                        prepaidChargeIntent.putExtra("fragmentClass", PrepaidChargeFragment.class);
                        multipleChoiceProductWebFragment.startActivity(prepaidChargeIntent);
                        return handled;
                    }
                } catch (URISyntaxException e) {
                    AppUtils.logException(e);
                }

                if (url.startsWith("tel:")) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    if (callIntent.resolveActivity(multipleChoiceProductWebFragment.getContext().getPackageManager()) != null) {
                        multipleChoiceProductWebFragment.startActivity(callIntent);
                    }
                    return handled;
                }

                if (DateFormatter.isExternalUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(multipleChoiceProductWebFragment.getActivity().getPackageManager()) != null) {
                        multipleChoiceProductWebFragment.startActivity(intent);
                    } else {
                        AlertDialogFragment.newInstance(multipleChoiceProductWebFragment.getString(2131821514)).show(multipleChoiceProductWebFragment.getFragmentManager());
                    }
                    return handled;
                }

                if (url.endsWith(".pdf")) {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
                    if (pdfIntent.resolveActivity(multipleChoiceProductWebFragment.getContext().getPackageManager()) == null) {
                        Intent htmlIntent = new Intent(Intent.ACTION_VIEW);
                        htmlIntent.setDataAndType(Uri.parse(CommonUtils.buildUrlWithQuery(null, multipleChoiceProductWebFragment.getString(2131821761, url))), "text/html");

                        multipleChoiceProductWebFragment.startActivity(htmlIntent);
                    } else {
                        multipleChoiceProductWebFragment.startActivity(pdfIntent);
                    }
                    return handled;
                }

                handled = super.shouldOverrideUrlLoading(view, url);
                return handled;
            }
        }
    }

    private final void onPageIconReceived(WebView view, String url, Bitmap icon) {
    }

    private final void onLoadUrl(WebView view, String url) {
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The default label comes first, but Java switches match by value, so 0 and 1 still reach
        // their own blocks; type 0 shows no loading state.
        switch (this.type) {
            default: {
                MultipleChoiceProductWebFragment multipleChoiceProductWebFragment = (MultipleChoiceProductWebFragment) this.owner;
                // Loading is turned on through a static helper taking the fragment and its current
                // root view; onPageFinished turns it off again.
                MultipleChoiceProductWebFragment.setLoadingOf(multipleChoiceProductWebFragment, multipleChoiceProductWebFragment.getView(), true);
                break;
            }
            case 1: {
                CartWebFragment cartWebFragment = (CartWebFragment) this.owner;
                CartWebFragment.setLoadingOf(cartWebFragment, cartWebFragment.getView(), true);
                break;
            }
            case 0:
                break;
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // isLoginErrorURL runs on every finished URL, before loading is cleared, and its result is
        // not used here.
        switch (this.type) {
            default: {
                MultipleChoiceProductWebFragment multipleChoiceProductWebFragment = (MultipleChoiceProductWebFragment) this.owner;
                multipleChoiceProductWebFragment.isLoginErrorURL(multipleChoiceProductWebFragment.getContext(), url);

                // Loading is cleared only while the fragment is attached and still has a view, so
                // a page finishing after the view is gone is ignored.
                if (multipleChoiceProductWebFragment.getActivity() != null && multipleChoiceProductWebFragment.getView() != null) {
                    MultipleChoiceProductWebFragment.setLoadingOf(multipleChoiceProductWebFragment, multipleChoiceProductWebFragment.getView(), false);
                }
                break;
            }
            case 1: {
                CartWebFragment cartWebFragment = (CartWebFragment) this.owner;
                cartWebFragment.isLoginErrorURL(cartWebFragment.getContext(), url);
                if (cartWebFragment.getActivity() != null && cartWebFragment.getView() != null) {
                    CartWebFragment.setLoadingOf(cartWebFragment, cartWebFragment.getView(), false);
                }
                break;
            }
            case 0:
                break;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Fragment owners replace the failed page with an empty HTML document in their own web
        // view, not the view argument, and then show an alert whose title and message come from
        // string resources.
        switch (this.type) {
            default: {
                MultipleChoiceProductWebFragment multipleChoiceProductWebFragment = (MultipleChoiceProductWebFragment) this.owner;
                MultipleChoiceProductWebFragment.getWebViewOf(multipleChoiceProductWebFragment).loadDataWithBaseURL(null, "<html><head></head><body></body></html>", "text/html", "UTF-8", null);
                AlertDialogFragment.newInstance(multipleChoiceProductWebFragment.getString(2131821395), multipleChoiceProductWebFragment.getString(2131821396)).show(multipleChoiceProductWebFragment.getFragmentManager());
                break;
            }
            case 1: {
                CartWebFragment cartWebFragment = (CartWebFragment) this.owner;
                CartWebFragment.getWebView(cartWebFragment).loadDataWithBaseURL(null, "<html><head></head><body></body></html>", "text/html", "UTF-8", null);
                AlertDialogFragment.newInstance(cartWebFragment.getString(2131821395), cartWebFragment.getString(2131821396)).show(cartWebFragment.getFragmentManager());
                break;
            }
            case 0: {
                ShopFragmentHelper.logDebug("[WebFragment]Start onReceivedError");
                ShopFragmentHelper.logDebug("[WebFragment]failingUrl:" + failingUrl);

                // Type 0 logs the failing URL, shows no alert, and loads about:blank into the
                // activity's webView field.
                AgreementActivity activity = (AgreementActivity) this.owner;
                activity.webView.loadUrl("about:blank");
                break;
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // Every type defers to the base class; type 0 also reads the status code and logs the
        // caller.
        switch (this.type) {
            default: {
                super.onReceivedHttpError(view, request, errorResponse);
                break;
            }
            case 0: {
                super.onReceivedHttpError(view, request, errorResponse);
                int httpCode = errorResponse.getStatusCode();
                AppUtils.logCaller();
                break;
            }
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // All three branches call the base implementation, which cancels the load when the
        // certificate has an error.
        switch (this.type) {
            default: {
                super.onReceivedSslError(view, handler, error);
                break;
            }
            case 1: {
                super.onReceivedSslError(view, handler, error);
                break;
            }
            case 0: {
                super.onReceivedSslError(view, handler, error);
                break;
            }
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Credentials always come from string resources, never from user input. They go only to
        // the host of the owner's own page; any other host gets the default handling.
        String ownUrl = this.type == 0 ? ((AgreementActivity) this.owner).agreementUrl : this.type == 1 ? CartWebFragment.getUrlOf((CartWebFragment) this.owner) : MultipleChoiceProductWebFragment.getUrlOf((MultipleChoiceProductWebFragment) this.owner);
        if (host == null || ownUrl == null || !host.equalsIgnoreCase(Uri.parse(ownUrl).getHost())) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }
        // Type 0 picks one of two credential pairs; every other type uses a single pair, the same
        // as type 0's second pair, and only when the owner reports hasBasicAuth.
        switch (this.type) {
            case 0: {
                String user = null;
                String pass = null;

                String url = view.getUrl();
                AgreementActivity agreementActivity = (AgreementActivity) this.owner;
                // The first pair is used when the web view's current URL contains a certain string
                // resource; a null current URL takes the second pair.
                if (url != null && url.contains(agreementActivity.getString(2131821775))) {
                    user = agreementActivity.getString(2131821002);
                    pass = agreementActivity.getString(2131821000);
                } else {
                    user = agreementActivity.getString(2131820999);
                    pass = agreementActivity.getString(2131821001);
                }
                handler.proceed(user, pass);
                break;
            }
            default: {
                // Any non-zero type reaches here, so the owner is cast to Fragment before the
                // class checks.
                Fragment fragment = (Fragment) this.owner;
                // The owner's class, not type, picks the check; an owner without basic auth gets
                // the base handling, which cancels the request.
                if ((fragment instanceof MultipleChoiceProductWebFragment) && ((MultipleChoiceProductWebFragment) fragment).hasBasicAuth()) {
                    handler.proceed(fragment.getString(2131820999), fragment.getString(2131821001));
                } else if ((fragment instanceof CartWebFragment) && ((CartWebFragment) fragment).hasBasicAuth()) {
                    handler.proceed(fragment.getString(2131820999), fragment.getString(2131821001));
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
                break;
            }
        }
    }

    /**
     * Handles tel:, external and .pdf URLs for the AgreementActivity owner and returns false for
     * anything else so the WebView loads it; none of the fragment chains' custom-scheme commands
     * are known here. The owner must be an AgreementActivity or the cast throws.
     */
    public boolean tryShouldOverrideUrlLoading(String url) {
        ShopFragmentHelper.logDebug("[WebFragment]Start tryShouldOverrideUrlLoading");

        AgreementActivity agreementActivity = (AgreementActivity) this.owner;
        if (url.startsWith("tel:")) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            // The tel: and .pdf lookups use ImageProcessor.instance.context's package manager,
            // while the external step uses the activity's; each lookup only decides whether an
            // intent resolves.
            if (callIntent.resolveActivity(ImageProcessor.instance.context.getPackageManager()) != null) {
                agreementActivity.startActivity(callIntent);
            }
            return true;
        }

        if (DateFormatter.isExternalUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(agreementActivity.getPackageManager()) != null) {
                agreementActivity.startActivity(intent);
            } else {
                // This alert uses the three-argument newInstance, with null first and 200 second,
                // where the fragment chains use the one-argument form.
                AlertDialogFragment.newInstance(null, 200, agreementActivity.getString(2131821514)).show(agreementActivity.getSupportFragmentManager());
            }
            return true;
        }

        if (url.endsWith(".pdf")) {
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(Uri.parse(url), "application/pdf");
            // PDF fallback as in the fragment chains: with no viewer, the formatted string
            // resource is opened as text/html. Both outcomes return true.
            if (pdfIntent.resolveActivity(ImageProcessor.instance.context.getPackageManager()) == null) {
                Intent htmlIntent = new Intent(Intent.ACTION_VIEW);
                htmlIntent.setDataAndType(Uri.parse(CommonUtils.buildUrlWithQuery(null, agreementActivity.getString(2131821761, url))), "text/html");

                agreementActivity.startActivity(htmlIntent);
                return true;
            }
            agreementActivity.startActivity(pdfIntent);
            return true;
        }

        return false;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Only types 1 and 2 react here; type 0 and any other value get only the base behavior,
        // though other callbacks treat values above 1 as MultipleChoiceProductWebFragment.
        switch (this.type) {
            default: {
                super.doUpdateVisitedHistory(view, url, isReload);
                break;
            }
            case 2: {
                super.doUpdateVisitedHistory(view, url, isReload);
                MultipleChoiceProductWebFragment multipleChoiceProductWebFragment = (MultipleChoiceProductWebFragment) this.owner;
                // A detached fragment has no context, and the action bar is then left as it is.
                if (multipleChoiceProductWebFragment.getContext() != null) {
                    // PageTypeResolver.resolve maps the URL to an int that is compared with
                    // PageType values below.
                    int pageType = PageTypeResolver.resolve(multipleChoiceProductWebFragment.getContext(), url);

                    // The native flag is one-shot: when set, this update only clears it and leaves
                    // the action bar alone; the next update is styled by page type.
                    if (MultipleChoiceProductWebFragment.isNativeFlg(multipleChoiceProductWebFragment)) {
                        MultipleChoiceProductWebFragment.disableNativeFlg(multipleChoiceProductWebFragment);
                    } else {
                        // Detail pages pass an empty title and the URL; list pages take no
                        // arguments. Any page type not matched, including unknown ones, gets the
                        // other-list bar.
                        if (PageType.ProductDetail.getType() == pageType) {
                            AppUtils.logCaller();
                            multipleChoiceProductWebFragment.updateActionBarForProductDetail("", url);
                            break;
                        } else if (PageType.OtherDetail.getType() == pageType) {
                            AppUtils.logCaller();
                            multipleChoiceProductWebFragment.updateActionBarForOtherDetail("", url);
                            break;
                        } else if (PageType.ProductList.getType() == pageType) {
                            AppUtils.logCaller();
                            multipleChoiceProductWebFragment.updateActionBarForProductList();
                            break;
                        } else {
                            AppUtils.logCaller();
                            multipleChoiceProductWebFragment.updateActionBarForOtherList();
                            break;
                        }
                    }
                }
                break;
            }
            case 1: {
                super.doUpdateVisitedHistory(view, url, isReload);
                CartWebFragment cartWebFragment = (CartWebFragment) this.owner;
                if (cartWebFragment.getContext() != null) {
                    int pageType = PageTypeResolver.resolve(cartWebFragment.getContext(), url);

                    // Unlike type 2, the cart branch has no native flag and restyles the action
                    // bar on every update while the fragment has a context.
                    if (PageType.ProductDetail.getType() == pageType) {
                        AppUtils.logCaller();
                        // java.net.URL throws for a scheme it has no handler for, so such a URL
                        // leaves the action bar unchanged and is logged and reported instead.
                        try {
                            // Validates the URL before updating the action bar
                            new URL(url);
                            cartWebFragment.updateActionBarForProductDetail("", url);
                        } catch (MalformedURLException e) {
                            AppUtils.logException(e);
                            ShopFragmentHelper.reportError(e);
                        }
                        break;
                    } else if (PageType.OtherDetail.getType() == pageType) {
                        AppUtils.logCaller();
                        try {
                            // Validates the URL before updating the action bar
                            new URL(url);
                            cartWebFragment.updateActionBarForOtherDetail("", url);
                        } catch (MalformedURLException e) {
                            AppUtils.logException(e);
                            ShopFragmentHelper.reportError(e);
                        }
                        break;
                    } else if (PageType.ProductList.getType() == pageType) {
                        AppUtils.logCaller();
                        cartWebFragment.updateActionBarForProductList();
                        break;
                    } else {
                        AppUtils.logCaller();
                        cartWebFragment.updateActionBarForOtherList();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * The page's window-close link: inside MainActivity the nav host's NavController and child
     * fragment manager are popped, so the main screen stays open; any other host activity is
     * finished. Nothing is done for a detached fragment.
     */
    private static void closeWindow(Fragment fragment) {
        if (fragment.getActivity() != null) {
            if (fragment.getActivity() instanceof MainActivity) {
                // The cast requires R.id.hostFragment to hold a CustomNavHostFragment.
                // NavController is popped first, then the child fragment manager, the same order
                // InputChangeWatcher's case 5 uses.
                CustomNavHostFragment customNavHostFragment = (CustomNavHostFragment) fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.hostFragment);
                customNavHostFragment.getNavController().popBackStack();
                customNavHostFragment.getChildFragmentManager().popBackStack();
            } else {
                fragment.getActivity().finish();
            }
        }
    }
}
