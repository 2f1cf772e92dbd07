/*
 * Builds intents that name a fragment class plus its arguments, then on creation instantiates that
 * class reflectively and shows it in the container. createIntent sends a web URL through
 * PageTypeResolver and picks one of four web view fragments. The other two factories target the
 * multiple-choice product and shop detail fragments with fixed argument keys. Back presses first
 * let the topmost fragment's WebView go back through PageTypeResolver.goBack and finish only when
 * that returns an empty result, and finish adds a slide-out-to-right exit animation.
 */
package net.velnebex.passport.android.view.activity;

import model.PageType;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import webview.PageTypeResolver;

import net.velnebex.passport.android.BaseActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.fragment.web.MultipleChoiceProductWebFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopDetailWebFragment;
import net.velnebex.passport.android.view.fragment.webview.OtherDetailWebViewFragment;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;
import net.velnebex.passport.android.view.fragment.webview.ProductDetailWebViewFragment;
import net.velnebex.passport.android.view.fragment.webview.ProductListWebViewFragment;
import clicklistener.ActivityClickListener;

public class WebViewActivity extends BaseActivity {
    public static final int DEFAULT_MODE = 0;

    /**
     * Read (and not otherwise used) by SupportClickListener before it starts this activity.
     */
    public static int initMarker;

    /**
     * str is the page URL, str2 the share title and str3 the share URL; the context must be
     * non-null and the URL non-empty, or IllegalArgumentException is thrown, and every branch
     * stores the URL under "web_view_url".
     */
    public static Intent createIntent(Context context, String str, String str2, String str3) {
        Intent intent = new Intent(context, WebViewActivity.class);
        if (context == null) {
            throw new IllegalArgumentException("parameter context must to be set");
        } else if (!TextUtils.isEmpty(str)) {
            // The resolved type is compared with each PageType's getType value in turn, and the
            // first match decides the fragment class and which extra keys are written.
            int resolvePageType = PageTypeResolver.resolvePageType(context, str);
            if (PageType.ProductDetail.getType() == resolvePageType) {
                intent.putExtra("fragmentClass", ProductDetailWebViewFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("web_view_url", str);
                // ProductDetail carries a share title but no share URL, unlike OtherDetail below,
                // which always gets one.
                bundle.putString("share_title", str2);
                intent.putExtras(bundle);
            } else if (PageType.ProductList.getType() == resolvePageType) {
                intent.putExtra("fragmentClass", ProductListWebViewFragment.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("web_view_url", str);
                intent.putExtras(bundle2);
            } else if (PageType.OtherDetail.getType() == resolvePageType) {
                intent.putExtra("fragmentClass", OtherDetailWebViewFragment.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("web_view_url", str);
                bundle3.putString("share_title", str2);
                // Fall back to the page URL when no share URL is given
                if (TextUtils.isEmpty(str3)) {
                    bundle3.putString("share_url", str);
                } else {
                    bundle3.putString("share_url", str3);
                }
                intent.putExtras(bundle3);
            } else if (PageType.OtherList.getType() == resolvePageType) {
                intent.putExtra("fragmentClass", OtherListWebViewFragment.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("web_view_url", str);
                intent.putExtras(bundle4);
            } else {
                // A type matching none of the four page types gets the same fragment and arguments
                // as OtherList.
                intent.putExtra("fragmentClass", OtherListWebViewFragment.class);
                Bundle bundle5 = new Bundle();
                bundle5.putString("web_view_url", str);
                intent.putExtras(bundle5);
            }
            return intent;
        } else {
            throw new IllegalArgumentException("parameter webUrl must to be set");
        }
    }

    /**
     * str is stored as "jan_code" and str2 as "product_name"; the category list and share URL keys
     * are written with null values, so the keys are present but hold nothing.
     */
    public static Intent createMultipleChoiceIntent(Context context, String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("jan_code", str);
        bundle.putStringArrayList("all_category_string", null);
        bundle.putString("product_name", str2);
        bundle.putString("share_url", null);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("fragmentClass", MultipleChoiceProductWebFragment.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * str is stored as the shop id and str2 under "SCHEME_ERROR", and "IS_SCHEME" is set to true
     * for every intent built here.
     */
    public static Intent createShopDetailIntent(Context context, String str, String str2) {
        Bundle bundle = new Bundle();
        bundle.putString("SHOP_ID", str);
        bundle.putBoolean("IS_SCHEME", true);
        bundle.putString("SCHEME_ERROR", str2);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("fragmentClass", ShopDetailWebFragment.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public final void finish() {
        super.finish();
        // The two arguments are the enter animation for the screen being returned to and the exit
        // animation for this one, which slides out to the right.
        overridePendingTransition(17432576, R.anim.slide_out_to_right);
    }

    @Override
    public final void onBackPressed() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // With no fragments there is no WebView to consult, so back finishes at once.
        if (supportFragmentManager.getFragments().isEmpty()) {
            finish();
            return;
        }
        List<Fragment> fragmentStore = supportFragmentManager.getFragments();
        // The last fragment in getFragments is taken as the one on top; only WebFragment and
        // MultipleChoiceProductWebFragment expose a WebView, so for any other fragment goBack
        // receives null.
        Fragment fragment = fragmentStore.get(fragmentStore.size() - 1);
        WebView webView = null;
        if (fragment instanceof WebFragment) {
            webView = ((WebFragment) fragment).getWebView();
        } else if (fragment instanceof MultipleChoiceProductWebFragment) {
            webView = ((MultipleChoiceProductWebFragment) fragment).getWebView();
        }
        // The top web page went back a page, so the back press is not turned into a finish
        if (!TextUtils.isEmpty(PageTypeResolver.goBack(webView))) {
            return;
        }
        // Reached when goBack returns null or an empty string, meaning the page did not go back.
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_container_webview);
        // ActivityClickListener is given this activity with 0 for the back button and 1 for the
        // close button, and it decides what each one does.
        findViewById(R.id.btBack).setOnClickListener(new ActivityClickListener(this, 0));
        findViewById(R.id.btClose).setOnClickListener(new ActivityClickListener(this, 1));
        Bundle extras = getIntent().getExtras();
        Class cls = (Class) extras.getSerializable("fragmentClass");
        try {
            // The class written by the factories is created through its no-argument constructor;
            // if "fragmentClass" is missing, cls is null, and that exception, like any reflection
            // failure, is caught below.
            Fragment newInstance = (Fragment) cls.newInstance();
            // The whole extras bundle, "fragmentClass" included, becomes the fragment's arguments,
            // so the fragment reads the same keys the factories wrote.
            newInstance.setArguments(getIntent().getExtras());
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction backStackRecord = supportFragmentManager.beginTransaction();
            backStackRecord.add(R.id.container, newInstance, "WebViewActivity");
            backStackRecord.addToBackStack(null);
            backStackRecord.commit();
        } catch (Exception e) {
            // The failure is only logged, so the activity stays open with an empty container.
            AppUtils.logException(e);
        }
    }
}
