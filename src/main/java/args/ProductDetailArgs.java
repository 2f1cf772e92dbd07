package args;

import android.os.Bundle;

/**
 * Navigation arguments of the product-detail web page: web_view_url (required) and share_title
 * (may be null).
 */
public final class ProductDetailArgs {

    private final String webViewUrl;
    private final String shareTitle;

    private ProductDetailArgs(String webViewUrl, String shareTitle) {
        this.webViewUrl = webViewUrl;
        this.shareTitle = shareTitle;
    }

    /** Throws IllegalArgumentException when web_view_url is missing or null. */
    public static ProductDetailArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(ProductDetailArgs.class.getClassLoader());
        String webViewUrl = bundle.getString("web_view_url");
        if (webViewUrl == null) {
            throw new IllegalArgumentException("Argument \"web_view_url\" is missing and does not have an android:defaultValue");
        }
        return new ProductDetailArgs(webViewUrl, bundle.getString("share_title"));
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }
}
