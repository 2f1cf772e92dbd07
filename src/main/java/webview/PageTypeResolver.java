package webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.regex.Pattern;

import model.PageType;

/**
 * Web page helpers: the page type of a URL (by the shape of its path), back navigation in a
 * WebView, and the app version in the WebView's user agent.
 */
public final class PageTypeResolver {

    /** A product detail page: a path ending in /detail/{id}. */
    public static final Pattern pattern = Pattern.compile(".*/detail/[^/]+/?$");

    /** A product list page: a path ending in /list or /search (optionally with a segment). */
    private static final Pattern PRODUCT_LIST = Pattern.compile(".*/(list|search)(/[^/]*)?/?$");

    /** Another detail page: a path whose last segment is a number or ends in .html. */
    private static final Pattern OTHER_DETAIL = Pattern.compile(".*/([0-9]+|[^/]+\\.html)$");

    private static final String USER_AGENT_APP = " PassportApp/";

    private PageTypeResolver() {
    }

    /**
     * The PageType value of a URL; OtherList for anything that is not recognised (also a null or
     * empty URL).
     */
    public static int resolve(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return PageType.OtherList.getType();
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return PageType.OtherList.getType();
        }
        if (pattern.matcher(path).matches()) {
            return PageType.ProductDetail.getType();
        }
        if (PRODUCT_LIST.matcher(path).matches()) {
            return PageType.ProductList.getType();
        }
        if (OTHER_DETAIL.matcher(path).matches()) {
            return PageType.OtherDetail.getType();
        }
        return PageType.OtherList.getType();
    }

    public static int getPageType(Context context, String url) {
        return resolve(context, url);
    }

    public static int resolvePageType(Context context, String url) {
        return resolve(context, url);
    }

    /**
     * Goes back one page when the WebView has history and returns the URL of the page gone back
     * to; "" when there is no history (or no WebView).
     */
    public static String goBack(WebView webView) {
        if (webView == null || !webView.canGoBack()) {
            return "";
        }
        String url = "";
        if (webView.copyBackForwardList().getCurrentIndex() > 0) {
            url = webView.copyBackForwardList()
                    .getItemAtIndex(webView.copyBackForwardList().getCurrentIndex() - 1).getUrl();
        }
        webView.goBack();
        return url == null ? "" : url;
    }

    public static String getBackUrl(WebView webView) {
        return goBack(webView);
    }

    public static String getUrl(WebView webView) {
        return goBack(webView);
    }

    public static String getCurrentUrl(WebView webView) {
        return goBack(webView);
    }

    /** Appends the app version to the WebView's user agent, once. */
    public static void setUserAgent(WebView webView, String versionName) {
        if (webView == null) {
            return;
        }
        String userAgent = webView.getSettings().getUserAgentString();
        String appPart = USER_AGENT_APP + (versionName == null ? "" : versionName);
        if (userAgent == null) {
            userAgent = "";
        }
        if (!userAgent.endsWith(appPart)) {
            webView.getSettings().setUserAgentString(userAgent + appPart);
        }
    }

    public static void appendVersion(WebView webView, String versionName) {
        setUserAgent(webView, versionName);
    }

    public static void applyUserAgent(WebView webView, String versionName) {
        setUserAgent(webView, versionName);
    }
}
