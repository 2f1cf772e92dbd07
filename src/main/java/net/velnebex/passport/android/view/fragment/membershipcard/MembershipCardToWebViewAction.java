/*
 * Describes one navigation to an in-app web view. It holds three string arguments under fixed
 * keys: the web view URL, which is required, a share title that the constructor always sets to
 * null, and a share URL. getArguments copies them into a Bundle for the destination. equals,
 * hashCode and toString work on the same three values plus the action id.
 */
package net.velnebex.passport.android.view.fragment.membershipcard;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import java.util.HashMap;

import net.velnebex.passport.android.R;

public final class MembershipCardToWebViewAction implements NavDirections {
    /**
     * Keys match the Bundle keys exactly. The constructor puts all three keys, so every
     * containsKey check below is true for an instance built here, even when the stored value is
     * null.
     */
    public final HashMap arguments = new HashMap();

    /**
     * A null webViewUrl throws IllegalArgumentException before anything is stored. A null shareUrl
     * is accepted and stored as a null value.
     */
    public MembershipCardToWebViewAction(String webViewUrl, String shareUrl) {
        if (webViewUrl != null) {
            this.arguments.put("web_view_url", webViewUrl);
            this.arguments.put("share_title", null);
            this.arguments.put("share_url", shareUrl);
            return;
        }
        throw new IllegalArgumentException("Argument \"web_view_url\" is marked as non-null but was passed a null value.");
    }

    @Override
    public Bundle getArguments() {
        // Only keys present in the map are copied. A null value is still written, so the
        // destination sees the key with a null string.
        Bundle bundle = new Bundle();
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

    public String getWebViewUrl() {
        return (String) this.arguments.get("web_view_url");
    }

    @Override
    public int getActionId() {
        return R.id.action_MembershipCardFragment_to_other_detail_web_view;
    }

    public String getShareTitle() {
        return (String) this.arguments.get("share_title");
    }

    public String getShareUrl() {
        return (String) this.arguments.get("share_url");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MembershipCardToWebViewAction membershipCardToWebViewAction = (MembershipCardToWebViewAction) obj;
        // For each key, presence is compared first and then the value, with two nulls counting as
        // equal; any mismatch returns false at once.
        if (this.arguments.containsKey("web_view_url") != membershipCardToWebViewAction.arguments.containsKey("web_view_url")) {
            return false;
        }
        if (getWebViewUrl() == null ? membershipCardToWebViewAction.getWebViewUrl() != null : !getWebViewUrl().equals(membershipCardToWebViewAction.getWebViewUrl())) {
            return false;
        }
        if (this.arguments.containsKey("share_title") != membershipCardToWebViewAction.arguments.containsKey("share_title")) {
            return false;
        }
        if (getShareTitle() == null ? membershipCardToWebViewAction.getShareTitle() != null : !getShareTitle().equals(membershipCardToWebViewAction.getShareTitle())) {
            return false;
        }
        if (this.arguments.containsKey("share_url") != membershipCardToWebViewAction.arguments.containsKey("share_url")) {
            return false;
        }
        if (getShareUrl() == null ? membershipCardToWebViewAction.getShareUrl() != null : !getShareUrl().equals(membershipCardToWebViewAction.getShareUrl())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int shareTitleHash = 0;
        // Uses 31-based folding that starts from 1, with each null value counting as 0. With all
        // three values null, this gives (1*31)*31 = 961, then 961*31 = 29791, then 29791*31 =
        // 923521, and finally 923521 plus the action id.
        int hashCode = ((1 * 31) + (getWebViewUrl() != null ? getWebViewUrl().hashCode() : 0)) * 31;
        if (getShareTitle() != null) {
            shareTitleHash = getShareTitle().hashCode();
        }
        return ((((hashCode + shareTitleHash) * 31) + (getShareUrl() != null ? getShareUrl().hashCode() : 0)) * 31) + R.id.action_MembershipCardFragment_to_other_detail_web_view;
    }

    @Override
    public String toString() {
        // Prints the action id and all three values; null values appear as "null".
        return "ActionMembershipCardFragmentToOtherDetailWebView(actionId=" + R.id.action_MembershipCardFragment_to_other_detail_web_view + "){webViewUrl=" + getWebViewUrl() + ", shareTitle=" + getShareTitle() + ", shareUrl=" + getShareUrl() + "}";
    }
}
