/*
 * First stage of a two-step animation on a shop row. When the running animation ends, it loads a
 * second animation on the container and passes itself to a ShopAnimationEndListener, which removes
 * the badge, clears the container and opens the follow dialog for the shop.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.velnebex.passport.android.model.Shop;

public final class ShopRemoveAnimationListener implements Animation.AnimationListener {
    public final ShopSearchFragment fragment;
    public final RelativeLayout container;
    public final ImageView badgeView;
    public final Shop shop;

    public ShopRemoveAnimationListener(ShopSearchFragment fragment, RelativeLayout container, ImageView badgeView, Shop shop) {
        this.fragment = fragment;
        this.container = container;
        this.badgeView = badgeView;
        this.shop = shop;
    }

    @Override
    public void onAnimationStart(Animation animation) { }
    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The fragment must still be attached, because getActivity supplies the context used to
        // load the animation.
        Animation slideOutAnimation = AnimationUtils.loadAnimation(this.fragment.getActivity(), 2130771993);
        slideOutAnimation.setAnimationListener(new ShopAnimationEndListener(this));
        this.container.startAnimation(slideOutAnimation);
    }
}
