/*
 * Routes taps on the support screen by index: 0 pushes a VersionFragment, 1 and 2 open web pages
 * in WebViewActivity, and 3 and any other index open WebViewActivity hosting
 * OtherListWebViewFragment with a link key. Each URL joins a base string resource with a per-row
 * path resource. The link keys are the terms-of-service and personal-information URLs that
 * HamburgerCallback's type 4 success stores on the SupportFragment.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.support.CommonUtils;

import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.other.VersionFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;

public final class SupportClickListener implements View.OnClickListener {
    public final SupportFragment fragment;
    public final int index;

    public SupportClickListener(SupportFragment supportFragment0, int v) {
        super();
        this.index = v;
        this.fragment = supportFragment0;
    }

    @Override
    public final void onClick(View view) {
        SupportFragment supportFragment0 = this.fragment;
        switch(this.index) {
            case 0: {
                supportFragment0.pushFragment(new VersionFragment());
                return;
            }
            case 1: {
                // false is passed as the third argument of joinUrlPath for every row here.
                String s = CommonUtils.joinUrlPath(supportFragment0.getContext().getString(2131821775), supportFragment0.getContext().getString(2131821865), false);
                AppUtils.logCaller();
                supportFragment0.getContext().startActivity(WebViewActivity.createIntent(supportFragment0.getContext(), s, null, null));
                return;
            }
            case 2: {
                // Strings come from the application-wide context rather than the fragment's, so
                // this row does not depend on the fragment for its lookup.
                String s1 = CommonUtils.joinUrlPath(MujiApplication.appContext.getString(2131821775), MujiApplication.appContext.getString(2131821862), false);
                AppUtils.logCaller();
                supportFragment0.getContext().startActivity(WebViewActivity.createIntent(supportFragment0.getContext(), s1, null, null));
                return;
            }
            case 3: {
                String s2 = CommonUtils.joinUrlPath(supportFragment0.getString(2131821775), supportFragment0.getString(2131821864), false);
                AppUtils.logCaller();
                Context context0 = supportFragment0.getContext();
                Context context1 = supportFragment0.getContext();
                // Holds whatever the fragment stored; before the support response sets it, the
                // extra carries the fragment's earlier value.
                String linkKey = SupportFragment.getTermsOfServiceLinkUrl(supportFragment0);
                int initMarker = WebViewActivity.initMarker;
                Intent intent0 = new Intent(context1, WebViewActivity.class);
                intent0.putExtra("fragmentClass", OtherListWebViewFragment.class);
                Bundle bundle0 = new Bundle();
                // The URL goes in a Bundle under the key "web_view_url" that the web fragments read.
                bundle0.putString("web_view_url", s2);
                intent0.putExtras(bundle0);
                // link_key is added after the Bundle, so both the URL and the key reach the
                // activity as extras.
                intent0.putExtra("link_key", linkKey);
                context0.startActivity(intent0);
                return;
            }
            default: {
                String s3 = CommonUtils.joinUrlPath(supportFragment0.getString(2131821775), supportFragment0.getString(2131821863), false);
                AppUtils.logCaller();
                Context context0 = supportFragment0.getContext();
                Context context1 = supportFragment0.getContext();
                // The personal-information URL, set by HamburgerCallback when the privacy-policy
                // key matches, goes under the same link_key extra as row 3.
                String linkKey = SupportFragment.getPersonalInformationUrl(supportFragment0);
                int initMarker = WebViewActivity.initMarker;
                Intent intent0 = new Intent(context1, WebViewActivity.class);
                intent0.putExtra("fragmentClass", OtherListWebViewFragment.class);
                Bundle bundle0 = new Bundle();
                bundle0.putString("web_view_url", s3);
                intent0.putExtras(bundle0);
                intent0.putExtra("link_key", linkKey);
                context0.startActivity(intent0);
                return;
            }
        }
    }
}
