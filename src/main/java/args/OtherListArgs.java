package args;

import android.os.Bundle;

/**
 * Navigation arguments of the other-list web page: web_view_url (required).
 */
public final class OtherListArgs {

    private final String webViewUrl;

    private OtherListArgs(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    /** Throws IllegalArgumentException when web_view_url is missing or null. */
    public static OtherListArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(OtherListArgs.class.getClassLoader());
        String webViewUrl = bundle.getString("web_view_url");
        if (webViewUrl == null) {
            throw new IllegalArgumentException("Argument \"web_view_url\" is missing and does not have an android:defaultValue");
        }
        return new OtherListArgs(webViewUrl);
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }
}
