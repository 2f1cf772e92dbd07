package app.holder;

import android.view.View;

import net.velnebex.passport.android.R;

import recycler.BaseViewHolder;

/**
 * The "no coupon" row (my_shop_no_coupon); finds its own view.
 */
public final class CouponMessageViewHolder extends BaseViewHolder {
    public View container;

    public CouponMessageViewHolder(View view) {
        super(view);
        this.container = view.findViewById(R.id.no_coupon_container);
    }
}
