/*
 * Carries the arguments of one navigation action that leads to a web view: a required page URL, a
 * share title and a share URL, kept in a map under their bundle keys. getArguments copies them
 * into a Bundle. equals and hashCode compare the three values, so two instances built from the
 * same strings are equal.
 */
package ui;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

public final class WebViewFragmentArgs implements NavDirections {
    /**
     * After construction the map always holds all three keys, and share_title is always null.
     */
    public final HashMap args;

    public WebViewFragmentArgs(String webViewUrl, String shareUrl) {
        HashMap hashMap = new HashMap();
        this.args = hashMap;
        // shareUrl may be null; a null webViewUrl throws IllegalArgumentException.
        if (webViewUrl != null) {
            hashMap.put("web_view_url", webViewUrl);
            hashMap.put("share_title", null);
            hashMap.put("share_url", shareUrl);
        } else {
            throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
        }
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        HashMap hashMap = this.args;
        // Whether a key is present, not whether its value is null, decides what is copied, so the
        // null share_title still goes into the bundle as a null string.
        if (hashMap.containsKey("web_view_url")) {
            bundle.putString("web_view_url", (String)hashMap.get("web_view_url"));
        }

        if (hashMap.containsKey("share_title")) {
            bundle.putString("share_title", (String)hashMap.get("share_title"));
        }

        if (hashMap.containsKey("share_url")) {
            bundle.putString("share_url", (String)hashMap.get("share_url"));
        }

        return bundle;
    }

    @Override
    public final int getActionId() {
        // The same constant appears in hashCode and toString and has to stay in step with them.
        return 2131296352;
    }

    public final String getShareTitle() {
        return (String)this.args.get("share_title");
    }

    public final String getShareUrl() {
        return (String)this.args.get("share_url");
    }

    public final String getWebViewUrl() {
        return (String)this.args.get("web_view_url");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            boolean result = false;
            if (obj != null) {
                if (WebViewFragmentArgs.class != obj.getClass()) {
                    return false;
                } else {
                    label81: {
                        // Each key must be present in both objects or in neither, and then the
                        // values are compared with nulls allowed. A URL mismatch breaks out to
                        // label81 and yields false. If the URLs and titles are equal but the share
                        // URLs are "a" and null, the result is false.
                        if (this.args.containsKey("web_view_url") == ((WebViewFragmentArgs) obj).args.containsKey("web_view_url")) {
                            if (this.getWebViewUrl() != null) {
                                if (!this.getWebViewUrl().equals(((WebViewFragmentArgs)obj).getWebViewUrl())) {
                                    break label81;
                                }
                            } else if (((WebViewFragmentArgs) obj).getWebViewUrl() != null) {
                                break label81;
                            }

                            if (this.args.containsKey("share_title") != ((WebViewFragmentArgs) obj).args.containsKey("share_title")) {
                                return false;
                            }

                            if (this.getShareTitle() != null) {
                                if (!this.getShareTitle().equals(((WebViewFragmentArgs)obj).getShareTitle())) {
                                    return false;
                                }
                            } else if (((WebViewFragmentArgs) obj).getShareTitle() != null) {
                                return false;
                            }

                            if (this.args.containsKey("share_url") != ((WebViewFragmentArgs) obj).args.containsKey("share_url")) {
                                return false;
                            }

                            if (this.getShareUrl() != null) {
                                if (!this.getShareUrl().equals(((WebViewFragmentArgs)obj).getShareUrl())) {
                                    return false;
                                }
                            } else if (((WebViewFragmentArgs) obj).getShareUrl() != null) {
                                return false;
                            }

                            return true;
                        }
                    }

                    result = false;
                }
            }

            return result;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the three values and the action id with the multiplier 31, counting a null value
        // as 0. With URL hash h and a null title and share URL, this is (h + 31) · 29791 + action
        // id, which wraps in int arithmetic.
        int hash = ((((this.getWebViewUrl() != null ? this.getWebViewUrl().hashCode() : 0) + 31) * 31 + (this.getShareTitle() != null ? this.getShareTitle().hashCode() : 0)) * 31 + (this.getShareUrl() != null ? this.getShareUrl().hashCode() : 0)) * 31 + 2131296352;
        return hash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // Prints as the action's name and id followed by the three values, e.g. "{webViewUrl=u,
        // shareTitle=null, shareUrl=s}".
        sb.append("ActionSearchFragmentToOtherDetailWebView(actionId=");
        sb.append(2131296352);
        sb.append("){");
        sb.append("webViewUrl=");
        sb.append(this.getWebViewUrl());
        sb.append(", ");
        sb.append("shareTitle=");
        sb.append(this.getShareTitle());
        sb.append(", ");
        sb.append("shareUrl=");
        sb.append(this.getShareUrl());
        sb.append("}");
        return sb.toString();
    }
}
