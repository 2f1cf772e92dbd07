/*
 * Feeds a RecyclerView with one header row at position 0 and one article row for each News in
 * newsList, so each article row sits one index after its list entry. getItemViewType picks the
 * header or article type by position, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the row and attaches click listeners that are given this adapter, the raw
 * row position and the list index. The static toDisplayCount shortens large like counts for
 * display, and setButtonsEnabled switches the three like controls together.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.util.List;

import image.ImageLoader;
import action.HeaderClickAction;
import format.DateFormatter;
import viewholder.HeaderHolder;
import holder.NewsHolder;
import app.shop.adapter.BitmapLoadCallback;
import favorite.FavoriteArticleManager;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.model.News;

/**
 * マイショップ - ニュース一覧アダプタ
 *
 */
public final class MyShopNewsAdapter extends BaseRecyclerAdapter {

    /** ニュース一覧 */
    public final List newsList;

    /** ヘッダーを表示するか否か */
    public final boolean showHeader;

    /**
     * Set once by the constructor, like the other callbacks; the listeners built in
     * onBindViewHolder receive this adapter rather than the callback itself.
     */
    public final DismissCallback headerListener;

    public final ClickCallback shareListener;

    /** コンテキスト */
    public final Context context;

    public final FavoriteArticleManager imageLoader;

    public final NewsActionListener likeListener;


    /** ヘッダーのViewType */
    private static final int HEADER = 0;

    /** 記事のViewType */
    private static final int ITEM = 1;

    /**
     *
     * @param menu
     */
    public MyShopNewsAdapter(final Context context, final List menu, final boolean showHeader,
            final DismissCallback headerListener, final NewsActionListener likeListener,
            final ClickCallback shareListener) {
        // The caller's list is stored by reference, so later changes to it show on the next bind;
        // it may be null, which leaves only the header row.
        newsList = menu;
        this.showHeader = showHeader;
        this.headerListener = headerListener;
        this.context = context;
        this.likeListener = likeListener;
        this.shareListener = shareListener;
        imageLoader = new FavoriteArticleManager(context);
    }

    @Override
    public final int getItemCount() {
        // Adds one row for the header, e.g. 5 articles give 6 rows; a null list still reports the
        // header alone.
        if (newsList != null) {
            return newsList.size() + 1;
        }
        return 1;
    }

    @Override
    public final int getItemViewType(final int position) {
        // Position 0 is always the header; every later position maps to article index position - 1
        // in onBindViewHolder.
        if (position == 0) {
            return HEADER;
        } else {
            return ITEM;
        }

    }

    /**
     * BigDecimalが0かそうでないかで処理を分ける 0であれば小数点以下の切り捨て処理を行わない 0以外なら小数点以下を切り捨てる
     * @param bigDecimal BigDecimal
     * @return 表示するカウント
     */
    public static int toDisplayCount(BigDecimal bigDecimal) {
        // Zero is returned as is; any other value is truncated toward zero, e.g. 10.5 gives 10 and
        // about 2.54 gives 2, so positive counts are never rounded up.
        if (bigDecimal.compareTo(BigDecimal.ZERO) == 0) {
            return bigDecimal.intValue();
        }
        return bigDecimal.setScale(0, BigDecimal.ROUND_DOWN).intValue();
    }

    /**
     * いいね関連ボタンの活性化・非活性化
     * @param viewHolder NewsHolder
     * @param enabled buttonの活性
     */
    public static void setButtonsEnabled(NewsHolder viewHolder, boolean enabled) {
        // Switching all three together keeps the button, its count text and the tap area around
        // them in the same enabled state.
        viewHolder.likeButton.setEnabled(enabled);
        viewHolder.likeCountText.setEnabled(enabled);
        viewHolder.likeArea.setEnabled(enabled);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;

        // The header type gets a HeaderHolder on the header layout; any other type gets a
        // NewsHolder on the article layout. Inflating with attachToRoot false leaves attaching the
        // view to the RecyclerView.
        if (viewType == HEADER) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater
                    .inflate(R.layout.layout_item_my_shop_news_header, parent, false);

            baseViewHolder = new HeaderHolder(view);

        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater
                    .inflate(R.layout.layout_item_news, parent, false);

            baseViewHolder = new NewsHolder(view);
        }

        return baseViewHolder;
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // The header row keeps its place even when hidden, because GONE only hides its content, so
        // article rows keep their offset of one. Its click action is built with this adapter.
        if (holder.getItemViewType() == HEADER) {

            HeaderHolder headerHolder = (HeaderHolder)holder;
            if (showHeader) {
                headerHolder.headerView.setVisibility(View.VISIBLE);
            } else {
                headerHolder.headerView.setVisibility(View.GONE);
            }
            headerHolder.headerView.setOnClickListener(
                    new HeaderClickAction(4, this));

        } else {
            // ヘッダー分一つずれる
            final int adapterPosition = position;
            // adapterPosition keeps the raw row for the listeners below, while position now
            // indexes newsList, e.g. row 3 shows newsList.get(2).
            position = position - 1;

            NewsHolder newsHolder = (NewsHolder)holder;
            // With no thumbnail URL the load is skipped, and the thumbnail and progress views are
            // cleared so the recycled holder shows no earlier state.
            if (!TextUtils.isEmpty(((News) newsList.get(position)).getThumbnailImgUrl())) {
                // 画像読み込み
                newsHolder.loadingProgress.setVisibility(View.VISIBLE);
                // The spinner is shown before the load starts and is handed, with the thumbnail
                // view, to the BitmapLoadCallback.
                ImageLoader.loadImage(context, ((News) newsList.get(position)).getThumbnailImgUrl(),
                        null, newsHolder.thumbnail,null, new BitmapLoadCallback(newsHolder.thumbnail,
                                newsHolder.loadingProgress,4), true);
            } else {
                newsHolder.thumbnail.setImageDrawable(null);
                newsHolder.loadingProgress.setVisibility(View.GONE);
            }

            // Text and content description carry the same value, so a screen reader speaks what is
            // shown.
            newsHolder.categoryText.setText(((News) newsList.get(position)).getCategory());
            newsHolder.categoryText.setContentDescription(((News) newsList.get(position)).getCategory());

            newsHolder.titleText.setText(((News) newsList.get(position)).getTitle());
            newsHolder.titleText.setContentDescription(((News) newsList.get(position)).getTitle());

            // The issue date is parsed with the 14-digit pattern below and formatted twice:
            // format_date for the visible text and format_date2 for the spoken description.
            String dtFormat = MujiApplication.appContext.getString(R.string.format_date);
            String sourceDateFormat = "yyyyMMddHHmmss";
            String issueDate = DateFormatter.formatDate(((News) newsList.get(position)).getIssueDate(), sourceDateFormat, dtFormat);
            newsHolder.dateText.setText(issueDate);
            dtFormat = MujiApplication.appContext.getString(R.string.format_date2);
            String dateFormat = DateFormatter.formatDate(((News) newsList.get(position)).getIssueDate(), sourceDateFormat, dtFormat);
            newsHolder.dateText.setContentDescription(dateFormat);

            //イベントリリースの場合はいいね表示しない
            if (((News) newsList.get(position)).getDeliveryTypeCode().toUpperCase().startsWith("EVENT")) {
                // The delivery type code is upper-cased first, so the EVENT prefix matches in any
                // letter case.
                newsHolder.likeCountText.setVisibility(View.GONE);
                newsHolder.likeButton.setVisibility(View.GONE);
                newsHolder.likeArea.setVisibility(View.GONE);
            } else {
                // A null follower count hides all three like controls, as the event case does.
                Integer count = ((News) newsList.get(position)).getNewsFollowerCount();
                if (null != count) {
                    newsHolder.likeButton.setVisibility(View.VISIBLE);
                    newsHolder.likeCountText.setVisibility(View.VISIBLE);
                    newsHolder.likeArea.setVisibility(View.VISIBLE);
                    // One million and above is shown in millions with the M suffix, e.g. 2,540,000
                    // becomes about 2.54 and then 2.
                    if (1000000 <= count) {
                        BigDecimal updateCount = new BigDecimal(count / 1000000D);
                        newsHolder.likeCountText.setText(toDisplayCount(updateCount)
                                + context.getResources().getString(R.string.article_like_count_count_m));
                        newsHolder.likeCountText.setContentDescription(toDisplayCount(updateCount)
                                + context.getResources().getString(R.string.count_m));
                    } else if (10000 <= count) {
                        // From 10,000 up to 999,999 the count is shown in thousands with the K
                        // suffix, e.g. 10,500 becomes 10.5 and then 10; counts of 1,000 to 9,999
                        // fall through and appear in full.
                        BigDecimal updateCount = new BigDecimal(count / 1000D);
                        newsHolder.likeCountText.setText(toDisplayCount(updateCount)
                                + context.getResources().getString(R.string.article_like_count_count_k));
                        newsHolder.likeCountText.setContentDescription(toDisplayCount(updateCount)
                                + context.getResources().getString(R.string.count_k));
                    } else {
                        // Counts from 1 to 9,999 show as plain digits; 0 or less leaves the text
                        // empty while the like controls stay visible.
                        if (1 <= count) {
                            newsHolder.likeCountText.setText("" + count);
                            newsHolder.likeCountText.setContentDescription("" + count);
                        } else {
                            newsHolder.likeCountText.setText("");
                            newsHolder.likeCountText.setContentDescription("");
                        }
                    }
                } else {
                    newsHolder.likeCountText.setVisibility(View.GONE);
                    newsHolder.likeButton.setVisibility(View.GONE);
                    newsHolder.likeArea.setVisibility(View.GONE);
                }
            }

            // The checked state follows the item's clip status, and the description names what a
            // tap would do: cancel the like when checked, add it when not.
            newsHolder.likeButton.setChecked(((News) newsList.get(position)).isClipStatus());
            if (((News) newsList.get(position)).isClipStatus()) {
                // いいね解除
                newsHolder.likeButton.setContentDescription(context.getString(R.string.cancel_like));
            } else {
                // いいね
                newsHolder.likeButton.setContentDescription(context.getString(R.string.add_like));
            }
            // Listeners are replaced on each bind, so a recycled holder never keeps the previous
            // row's handlers.
            newsHolder.likeButton.setOnClickListener(new HolderClickListener(newsHolder, 0));
            newsHolder.likeCountText.setOnClickListener(new HolderClickListener(newsHolder, 1));

            // The tap area's listener gets both the raw row and the list index, because the two
            // differ by the header offset.
            newsHolder.likeArea.setOnClickListener(new DelayedClickListener(adapterPosition,
                    position, 0, newsHolder, this));
            // post queues the runnable on the UI thread, so it runs after this bind returns rather
            // than during it.
            final View parent = (View) newsHolder.likeArea.getParent();
            parent.post(new TouchDelegateRunnable(parent, 0));

            // An empty link clears the listener, so a recycled row does not keep the previous
            // item's link handler.
            if (!TextUtils.isEmpty(((News) newsList.get(position)).getLinkUrl())) {
                News item = (News) newsList.get(position);
                // isNews is true when the like button is hidden, that is, for event releases or a
                // null count, so it depends on the visibility set above and must stay after that
                // code.
                boolean isNews = newsHolder.likeButton.getVisibility() == View.GONE;
                newsHolder.linkArea.setOnClickListener(new NewsItemClickListener(this, item, isNews, position, adapterPosition, 0));
            } else {
                newsHolder.linkArea.setOnClickListener(null);
            }
        }
    }
}
