package net.velnebex.passport.android.view.fragment.shopSearch;

import android.graphics.Color;
import android.view.animation.Animation;

public final class ShopAnimationEndListener implements Animation.AnimationListener {
    public final ShopRemoveAnimationListener owner;

    public ShopAnimationEndListener(ShopRemoveAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) { }
    @Override
    public void onAnimationRepeat(Animation animation) { }

    /**
     * Second stage of removal. The favorite is dropped and the views are refreshed only once the
     * slide-out finishes.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.container.removeView(this.owner.badgeView);
        this.owner.container.setBackgroundColor(Color.TRANSPARENT);
        this.owner.container.setClickable(false);
        ShopSearchFragment.removeFavoriteShop(this.owner.fragment, this.owner.shop);
        ShopSearchFragment.updateFavoriteViews(this.owner.fragment);
    }
}
