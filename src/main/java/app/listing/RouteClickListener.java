/*
 * Routes a click to one of ten branches chosen by kind, with owner holding the object that built
 * the listener and payload the value the branch needs, mostly a URL. Every branch first runs the
 * base class's onClick and then casts owner and payload to the types it expects, so a listener
 * only works when built with a matching kind, owner and payload. Kinds 0 to 2 and the default
 * notify a ShoppingCallback before navigating. Kind 3 instead opens or closes a row in place.
 */
package app.listing;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.gift.adapter.OrderListAdapter;

import app.holder.DeliveryGroupViewHolder;

import listener.ClickListenerBase;

import net.velnebex.passport.android.fragment.common.SideMenuFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.hamburger.MyPageFragment;
import net.velnebex.passport.android.view.fragment.hamburger.ReviewListFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;
import net.velnebex.passport.android.view.fragment.shopping.ShoppingCallback;
import net.velnebex.passport.android.view.fragment.shopping.ShoppingFragment;

public final class RouteClickListener extends ClickListenerBase {
    /**
     * Selects the branch of onClick; any value outside 0 to 8 takes the default branch, which
     * treats owner as a ShoppingFragment.
     */
    public final int kind;
    public final Object owner;
    public final Object payload;

    /**
     * Argument order is owner, kind, payload, which differs from the order the fields are
     * assigned; BannerPagerAdapter, for example, passes (this, 0, url).
     */
    public RouteClickListener(Object obj, int i, Object obj2) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                super.onClick(view);
                BannerPagerAdapter bannerPagerAdapter = (BannerPagerAdapter) this.owner;
                ((ShoppingCallback) bannerPagerAdapter.listener).onItemClicked();
                Context context = bannerPagerAdapter.context;
                String str = (String) this.payload;
                // The URL is passed as both the second and fourth argument of createIntent, with
                // null between them; kinds 1 and 2 build the same intent from
                // ShoppingContentAdapter's context.
                context.startActivity(WebViewActivity.createIntent(context, str, (String) null, str));
                return;
            case 1:
                super.onClick(view);
                ShoppingContentAdapter shoppingContentAdapter = (ShoppingContentAdapter) this.owner;
                ((ShoppingCallback) shoppingContentAdapter.listener).onItemClicked();
                Context context2 = shoppingContentAdapter.context;
                String str2 = (String) this.payload;
                context2.startActivity(WebViewActivity.createIntent(context2, str2, (String) null, str2));
                return;
            case 2:
                super.onClick(view);
                ShoppingContentAdapter shoppingContentAdapter2 = (ShoppingContentAdapter) this.owner;
                ((ShoppingCallback) shoppingContentAdapter2.listener).onItemClicked();
                Context context3 = shoppingContentAdapter2.context;
                String str3 = (String) this.payload;
                context3.startActivity(WebViewActivity.createIntent(context3, str3, (String) null, str3));
                return;
            case 3:
                super.onClick(view);
                DeliveryGroupViewHolder deliveryGroupViewHolder = (DeliveryGroupViewHolder) this.payload;
                int visibility = deliveryGroupViewHolder.container.getVisibility();
                OrderListAdapter orderListAdapter = (OrderListAdapter) this.owner;
                // getVisibility returns 0 for View.VISIBLE, so an open container is hidden here
                // and the other path shows a closed one. Each direction swaps the end drawable and
                // rebuilds the content description as the label, a comma and a state string.
                if (visibility == 0) {
                    deliveryGroupViewHolder.container.setVisibility(View.GONE);
                    deliveryGroupViewHolder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230930, 0);
                    TextView textView = deliveryGroupViewHolder.button;
                    StringBuilder sb = new StringBuilder();
                    sb.append(deliveryGroupViewHolder.label);
                    sb.append(", ");
                    sb.append(orderListAdapter.context.getString(2131820613));
                    textView.setContentDescription(sb.toString());
                    return;
                }
                deliveryGroupViewHolder.container.setVisibility(View.VISIBLE);
                deliveryGroupViewHolder.button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230931, 0);
                TextView textView2 = deliveryGroupViewHolder.button;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(deliveryGroupViewHolder.label);
                sb2.append(", ");
                sb2.append(orderListAdapter.context.getString(2131820612));
                textView2.setContentDescription(sb2.toString());
                return;
            case 4:
                super.onClick(view);
                AppUtils.logCaller();
                // Navigation is left to SideMenuFragment's static helpers, which receive the
                // fragment itself; kind 5 passes a Class as payload instead of a URL.
                SideMenuFragment.openWebPage((SideMenuFragment) this.owner, (String) this.payload);
                return;
            case 5:
                super.onClick(view);
                SideMenuFragment.openScreen((SideMenuFragment) this.owner, (Class) this.payload);
                return;
            case 6:
                super.onClick(view);
                AppUtils.logCaller();
                MyPageFragment myPageFragment = (MyPageFragment) this.owner;
                // Kinds 6 to 8 start WebViewActivity from the fragment's own context with only the
                // URL, passing null for both other string arguments.
                myPageFragment.getContext().startActivity(WebViewActivity.createIntent(myPageFragment.getContext(), (String) this.payload, (String) null, (String) null));
                return;
            case 7:
                super.onClick(view);
                ReviewListFragment reviewListFragment = (ReviewListFragment) this.owner;
                reviewListFragment.getContext().startActivity(WebViewActivity.createIntent(reviewListFragment.getContext(), (String) this.payload, (String) null, (String) null));
                return;
            case 8:
                super.onClick(view);
                AppUtils.logCaller();
                ShopSearchFragment shopSearchFragment = (ShopSearchFragment) this.owner;
                shopSearchFragment.getContext().startActivity(WebViewActivity.createIntent(shopSearchFragment.getContext(), (String) this.payload, (String) null, (String) null));
                // Set only after startActivity has been called for the payload URL.
                shopSearchFragment.isNextPageOpen = true;
                return;
            default:
                super.onClick(view);
                ShoppingFragment shoppingFragment = (ShoppingFragment) this.owner;
                ((ShoppingCallback) ShoppingFragment.getShoppingCallback(shoppingFragment)).onItemClicked();
                AppUtils.logCaller();
                ShoppingFragment.openShoppingUrl(shoppingFragment, (String) this.payload);
                return;
        }
    }
}
