package viewholder;

import android.view.View;

import net.velnebex.passport.android.R;

import recycler.BaseViewHolder;

/**
 * Header row of the My Shop news lists (layout_item_my_shop_news_header): the follow-stores
 * prompt.
 */
public class HeaderHolder extends BaseViewHolder {
    public final View headerView;

    public HeaderHolder(View itemView) {
        super(itemView);
        headerView = itemView.findViewById(R.id.my_shop_news_header);
    }
}
