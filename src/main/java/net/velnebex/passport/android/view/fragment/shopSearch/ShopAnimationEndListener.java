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
     * End of the check-in stamp animation: the stamp is removed, the wrapper released, and the
     * follow dialog is offered for the checked-in shop.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        this.owner.container.removeView(this.owner.badgeView);
        this.owner.container.setBackgroundColor(Color.TRANSPARENT);
        this.owner.container.setClickable(false);
        ShopSearchFragment.setShop(this.owner.fragment, this.owner.shop);
        ShopSearchFragment.openFollowDialog(this.owner.fragment);
    }
}
