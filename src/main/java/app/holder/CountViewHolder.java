package app.holder;

import android.view.View;
import android.widget.TextView;

import net.velnebex.passport.android.R;

import recycler.BaseViewHolder;

/**
 * Count row of the coupon lists (my_shop_count, my_order_count); finds its own views.
 */
public final class CountViewHolder extends BaseViewHolder {
    public TextView text;
    public View container;

    public CountViewHolder(View view) {
        super(view);
        this.text = view.findViewById(R.id.coupon_count_text);
        this.container = view.findViewById(R.id.coupon_count_container);
    }
}
