package holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.velnebex.passport.android.R;

import recycler.BaseViewHolder;

/**
 * Row of an article in the My Shop news lists (layout_item_news). The like area (framLike) is
 * also the view that shows the ripple and takes the forwarded clicks of the like button and the
 * count label.
 */
public class NewsHolder extends BaseViewHolder {
    public final ImageView thumbnail;
    public final ProgressBar loadingProgress;
    public final TextView categoryText;
    public final TextView titleText;
    public final TextView dateText;
    public final CompoundButton likeButton;
    public final TextView likeCountText;
    public final View likeArea;
    public final View linkArea;
    public final View rippleView;
    public final View actionView;

    public NewsHolder(View itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.news_thumbnail);
        loadingProgress = itemView.findViewById(R.id.news_loading_progress);
        categoryText = itemView.findViewById(R.id.news_category);
        titleText = itemView.findViewById(R.id.news_title);
        dateText = itemView.findViewById(R.id.news_date);
        likeButton = itemView.findViewById(R.id.news_like_button);
        likeCountText = itemView.findViewById(R.id.tvLikers);
        likeArea = itemView.findViewById(R.id.framLike);
        linkArea = itemView.findViewById(R.id.news_link_area);
        rippleView = likeArea;
        actionView = likeArea;
    }
}
