/*
 * Navigation directions from the shopping screen to the detail web view, carrying the page address
 * and the share values as destination arguments. The constructor fills the argument map, and
 * getArguments copies it into the Bundle that the Navigation library passes to the destination.
 * equals, hashCode and toString all read the same three entries.
 */
package net.velnebex.passport.android.view.fragment.shopping;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import net.velnebex.passport.android.R;

public final class ActionShoppingFragmentToOtherDetailWebView implements NavDirections {
    /**
     * Raw map keyed by the destination's argument names; the getters cast its values back to
     * String.
     */
    public final HashMap arguments = new HashMap();

    /**
     * The URL must not be null, or an IllegalArgumentException is thrown before anything is
     * stored; the share title is always stored as null, and the share URL may be null.
     */
    public ActionShoppingFragmentToOtherDetailWebView(String str, String str2) {
        if (str != null) {
            this.arguments.put("web_view_url", str);
            this.arguments.put("share_title",  null);
            this.arguments.put("share_url", str2);
            return;
        }
        throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
    }

    @Override
    public final Bundle getArguments() {
        Bundle bundle = new Bundle();
        // Only keys present in the map are copied; a present key with a null value is still put,
        // as a null string.
        if (this.arguments.containsKey("web_view_url")) {
            bundle.putString("web_view_url", (String) this.arguments.get("web_view_url"));
        }
        if (this.arguments.containsKey("share_title")) {
            bundle.putString("share_title", (String) this.arguments.get("share_title"));
        }
        if (this.arguments.containsKey("share_url")) {
            bundle.putString("share_url", (String) this.arguments.get("share_url"));
        }
        return bundle;
    }

    @Override
    public final int getActionId() {
        // Resource id of the navigation action, which the NavController resolves to the web view
        // destination.
        return R.id.action_shoppingFragment_to_other_detail_web_view;
    }

    public final String getWebViewUrl() {
        return (String) this.arguments.get("web_view_url");
    }

    public final String getShareTitle() {
        return (String) this.arguments.get("share_title");
    }

    public final String getShareUrl() {
        return (String) this.arguments.get("share_url");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ActionShoppingFragmentToOtherDetailWebView.class != obj.getClass()) {
            return false;
        }
        ActionShoppingFragmentToOtherDetailWebView actionShoppingFragmentToOtherDetailWebView = (ActionShoppingFragmentToOtherDetailWebView) obj;
        // For each argument, equality needs the same key presence and equal values, with null
        // matching only null.
        if (this.arguments.containsKey("web_view_url") != actionShoppingFragmentToOtherDetailWebView.arguments.containsKey("web_view_url")) {
            return false;
        }
        Object webViewUrl = getWebViewUrl();
        if (webViewUrl != null ? !webViewUrl.equals(actionShoppingFragmentToOtherDetailWebView.getWebViewUrl()) : actionShoppingFragmentToOtherDetailWebView.getWebViewUrl() != null) {
            return false;
        }
        if (this.arguments.containsKey("share_title") != actionShoppingFragmentToOtherDetailWebView.arguments.containsKey("share_title")) {
            return false;
        }
        Object shareTitle = getShareTitle();
        if (shareTitle != null ? !shareTitle.equals(actionShoppingFragmentToOtherDetailWebView.getShareTitle()) : actionShoppingFragmentToOtherDetailWebView.getShareTitle() != null) {
            return false;
        }
        if (this.arguments.containsKey("share_url") != actionShoppingFragmentToOtherDetailWebView.arguments.containsKey("share_url")) {
            return false;
        }
        Object shareUrl = getShareUrl();
        if (shareUrl != null ? !shareUrl.equals(actionShoppingFragmentToOtherDetailWebView.getShareUrl()) : actionShoppingFragmentToOtherDetailWebView.getShareUrl() != null) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Null values count as 0 and the action id is added last; with all three values null the
        // result is 31 to the fourth power, 923521, plus the action id. Equal objects give equal
        // hashes because the same values feed both methods.
        int hashCode = ((((((getWebViewUrl() != null ? getWebViewUrl().hashCode() : 0) + 31) * 31) + (getShareTitle() != null ? getShareTitle().hashCode() : 0)) * 31) + (getShareUrl() == null ? 0 : getShareUrl().hashCode())) * 31;
        return hashCode + R.id.action_shoppingFragment_to_other_detail_web_view;
    }

    @Override
    public final String toString() {
        return "ActionShoppingFragmentToOtherDetailWebView(actionId=" + R.id.action_shoppingFragment_to_other_detail_web_view + "){webViewUrl=" + getWebViewUrl() + ", shareTitle=" + getShareTitle() + ", shareUrl=" + getShareUrl() + "}";
    }
}
