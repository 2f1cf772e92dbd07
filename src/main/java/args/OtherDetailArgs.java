package args;

import android.os.Bundle;

/**
 * Navigation arguments of the other-detail web page: web_view_url (required), share_title and
 * share_url (both may be null).
 */
public final class OtherDetailArgs {

    private final String webViewUrl;
    private final String shareTitle;
    private final String shareUrl;

    private OtherDetailArgs(String webViewUrl, String shareTitle, String shareUrl) {
        this.webViewUrl = webViewUrl;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
    }

    /** Throws IllegalArgumentException when web_view_url is missing or null. */
    public static OtherDetailArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(OtherDetailArgs.class.getClassLoader());
        String webViewUrl = bundle.getString("web_view_url");
        if (webViewUrl == null) {
            throw new IllegalArgumentException("Argument \"web_view_url\" is missing and does not have an android:defaultValue");
        }
        return new OtherDetailArgs(webViewUrl, bundle.getString("share_title"), bundle.getString("share_url"));
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
