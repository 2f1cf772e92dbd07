/*
 * Feeds a RecyclerView with a follow-message header at position 0, article rows for newsList and,
 * when hasNearbyInfo is set, one nearby-info row. There is no constructor: context, newsList,
 * showHeader and the other public fields are assigned from outside, and context must be set before
 * rows are created. getItemCount and getItemViewType place the nearby row, and onBindViewHolder
 * undoes the same offsets to find the article index. The bind steps otherwise follow
 * MyShopNewsAdapter, with different numeric arguments passed to the listeners and callbacks.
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
 * マイショップ - ニュースリストアダプタ
 *
 */
public final class MyShopNewsListAdapter extends BaseRecyclerAdapter {

    /** ニュース一覧 */
    public List newsList;

    /** ヘッダーを表示するか否か */
    public boolean showHeader;

    /**
     * Public and non-final like every field here, so callers assign it after creating the adapter
     * and may replace it later.
     */
    public DismissCallback headerListener;

    public ClickCallback shareListener;

    /** コンテキスト */
    public Context context;

    public FavoriteArticleManager imageLoader;

    public NewsActionListener likeListener;

    /** 近隣情報セル付きか否かの判定 */
    public boolean hasNearbyInfo;

    @Override
    public final int getItemCount() {
        // The nearby-info row adds one more row on top of the header, e.g. 10 articles give 12
        // rows with it and 11 without; a null list leaves 2 or 1.
        if (hasNearbyInfo) {
            if (newsList != null) {
            return newsList.size() + 2;
            }
            return 2;
        } else {
            if (newsList != null) {
                return newsList.size() + 1;
            }
            return 1;
        }
    }

    @Override
    public final int getItemViewType(final int position) {
        int viewType;
        // With six or more articles the nearby row is fixed at position 7, after the first six
        // articles, e.g. 10 articles put articles at 1 to 6 and 8 to 11; with fewer it comes last
        // at size + 1, e.g. 3 articles put it at 4.
        if (hasNearbyInfo) {
            if (newsList != null) {
                if (newsList.size() >= 6) {
                    if (position == 0) {
                        viewType = NewsListViewType.FOLLOW_MESSAGE.getViewType();
                    } else if (position == 7) {
                        viewType = NewsListViewType.NEARBY_INFO.getViewType();
                    } else {
                        viewType = NewsListViewType.ARTICLE.getViewType();
                    }
                } else {
                    if (position == 0) {
                        viewType = NewsListViewType.FOLLOW_MESSAGE.getViewType();
                    } else if (position == newsList.size() + 1) {
                        viewType = NewsListViewType.NEARBY_INFO.getViewType();
                    } else {
                        viewType = NewsListViewType.ARTICLE.getViewType();
                    }
                }
            } else {
                // A null list leaves only the header at 0 and the nearby row at 1.
                if (position == 0) {
                    viewType = NewsListViewType.FOLLOW_MESSAGE.getViewType();
                } else {
                    viewType = NewsListViewType.NEARBY_INFO.getViewType();
                }
            }
        } else {
            // Without the nearby row the layout matches MyShopNewsAdapter: the header at 0 and the
            // articles after it.
            if (position == 0) {
                viewType = NewsListViewType.FOLLOW_MESSAGE.getViewType();
            } else {
                viewType = NewsListViewType.ARTICLE.getViewType();
            }
        }
        return viewType;
    }

    /**
     * BigDecimalが0かそうでないかで処理を分ける 0であれば小数点以下の切り捨て処理を行わない 0以外なら小数点以下を切り捨てる
     * @param bigDecimal BigDecimal
     * @return 表示するカウント
     */
    public static int toDisplayCount(BigDecimal bigDecimal) {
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
        viewHolder.likeButton.setEnabled(enabled);
        viewHolder.likeCountText.setEnabled(enabled);
        viewHolder.likeArea.setEnabled(enabled);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;

        // Only the follow-message type gets the header layout; the nearby-info row is inflated as
        // a NewsHolder on the article layout, like an article.
        if (viewType == NewsListViewType.FOLLOW_MESSAGE.getViewType()) {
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
        // As in MyShopNewsAdapter, a hidden header still holds position 0. Its click action is
        // built with this adapter.
        if (holder.getItemViewType() == NewsListViewType.FOLLOW_MESSAGE.getViewType()) {

            HeaderHolder headerHolder = (HeaderHolder)holder;
            if (showHeader) {
                headerHolder.headerView.setVisibility(View.VISIBLE);
            } else {
                headerHolder.headerView.setVisibility(View.GONE);
            }
            headerHolder.headerView.setOnClickListener(
                    new HeaderClickAction(5, this));

        } else {
            // ヘッダー分だけ１ずれ、近隣情報セル以降はさらに１ずれる
            final int adapterPosition = position;
            // Rows before 7, or any row when there is no nearby cell, lose one; later rows lose
            // two, e.g. position 9 with the nearby row gives article index 7.
            if (position < 7 || !hasNearbyInfo) {
                position = position - 1;
            } else {
                position = position - 2;
            }
            // The nearby-info cell placed last has no article to show.
            if (newsList == null || position >= newsList.size()) {
                // With a null list this is the nearby row at position 1, and the holder is left as
                // it was.
                return;
            }

            NewsHolder newsHolder = (NewsHolder)holder;
            // With no thumbnail URL the load is skipped, and the thumbnail stays cleared.
            newsHolder.thumbnail.setImageDrawable(null);
            newsHolder.loadingProgress.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(((News) newsList.get(position)).getThumbnailImgUrl())) {
                // 画像読み込み
                newsHolder.loadingProgress.setVisibility(View.VISIBLE);
                // The spinner becomes visible only here, when a load starts, and the callback gets
                // both the thumbnail and the spinner.
                ImageLoader.loadImage(context, ((News) newsList.get(position)).getThumbnailImgUrl(),
                        null, newsHolder.thumbnail,null, new BitmapLoadCallback(newsHolder.thumbnail,
                                newsHolder.loadingProgress,5), true);
            }

            // Category and title go into text and content description alike, so spoken output
            // matches the screen.
            newsHolder.categoryText.setText(((News) newsList.get(position)).getCategory());
            newsHolder.categoryText.setContentDescription(((News) newsList.get(position)).getCategory());

            newsHolder.titleText.setText(((News) newsList.get(position)).getTitle());
            newsHolder.titleText.setContentDescription(((News) newsList.get(position)).getTitle());

            // The issue date, read with the 14-digit pattern below, is formatted with format_date
            // for display and with format_date2 for the description.
            String dtFormat = MujiApplication.appContext.getString(R.string.format_date);
            String sourceDateFormat = "yyyyMMddHHmmss";
            String issueDate = DateFormatter.formatDate(((News) newsList.get(position)).getIssueDate(), sourceDateFormat, dtFormat);
            newsHolder.dateText.setText(issueDate);
            dtFormat = MujiApplication.appContext.getString(R.string.format_date2);
            String dateFormat = DateFormatter.formatDate(((News) newsList.get(position)).getIssueDate(), sourceDateFormat, dtFormat);
            newsHolder.dateText.setContentDescription(dateFormat);

            //イベントリリースの場合はいいね表示しない
            if (((News) newsList.get(position)).getDeliveryTypeCode().toUpperCase().startsWith("EVENT")) {
                // Upper-casing the delivery type code first lets the EVENT prefix match in any
                // letter case.
                newsHolder.likeCountText.setVisibility(View.GONE);
                newsHolder.likeButton.setVisibility(View.GONE);
                newsHolder.likeArea.setVisibility(View.GONE);
            } else {
                // A null count hides the like controls; a non-null count shows them and picks a
                // format by size.
                Integer count = ((News) newsList.get(position)).getNewsFollowerCount();
                if (null != count) {
                    newsHolder.likeButton.setVisibility(View.VISIBLE);
                    newsHolder.likeCountText.setVisibility(View.VISIBLE);
                    newsHolder.likeArea.setVisibility(View.VISIBLE);
                    if (1000000 <= count) {
                        // At 1,000,000 or more the count becomes millions, e.g. 1,999,999 gives
                        // about 1.999999, truncated to 1, plus the M suffix.
                        BigDecimal updateCount = new BigDecimal(count / 1000000D);
                        newsHolder.likeCountText.setText(toDisplayCount(updateCount)
                                + context.getResources().getString(R.string.article_like_count_count_m));
                        newsHolder.likeCountText.setContentDescription(toDisplayCount(updateCount)
                                + context.getResources().getString(R.string.count_m));
                    } else if (10000 <= count) {
                        // From 10,000 to 999,999 the count becomes thousands, e.g. 10,500 gives
                        // 10.5, truncated to 10, plus the K suffix.
                        BigDecimal updateCount = new BigDecimal(count / 1000D);
                        newsHolder.likeCountText.setText(toDisplayCount(updateCount)
                                + context.getResources().getString(R.string.article_like_count_count_k));
                        newsHolder.likeCountText.setContentDescription(toDisplayCount(updateCount)
                                + context.getResources().getString(R.string.count_k));
                    } else {
                        // Counts below 10,000 show in full. A count of 0 or less shows empty text,
                        // including the -1 that NewsListUnlikeRunnable produces when it subtracts
                        // 1 from 0.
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

            // The checked state and the description follow the clip status, which
            // NewsListLikeRunnable sets to true and NewsListUnlikeRunnable sets to false.
            newsHolder.likeButton.setChecked(((News) newsList.get(position)).isClipStatus());
            if (((News) newsList.get(position)).isClipStatus()) {
                // いいね解除
                newsHolder.likeButton.setContentDescription(context.getString(R.string.cancel_like));
            } else {
                // いいね
                newsHolder.likeButton.setContentDescription(context.getString(R.string.add_like));
            }
            // New listeners are set on every bind, so recycled holders drop the previous row's
            // handlers.
            newsHolder.likeButton.setOnClickListener(new HolderClickListener(newsHolder, 2));
            newsHolder.likeCountText.setOnClickListener(new HolderClickListener(newsHolder, 3));

            // Both the raw row and the article index are passed, because here they differ by one
            // or two.
            newsHolder.likeArea.setOnClickListener(new DelayedClickListener(adapterPosition,
                    position, 1, newsHolder, this));

            final View parent = (View) newsHolder.likeArea.getParent();
            // Posted so the runnable runs on the UI thread after this bind returns.
            parent.post(new TouchDelegateRunnable(parent, 1));

            // An empty link leaves linkArea with no listener, which clears any listener set for an
            // earlier item.
            if (!TextUtils.isEmpty(((News) newsList.get(position)).getLinkUrl())) {
                News item = (News) newsList.get(position);
                // isNews reads the like button's visibility set above, so it is true for event
                // releases and null counts, and this line must stay after that code.
                boolean isNews = newsHolder.likeButton.getVisibility() == View.GONE;
                newsHolder.linkArea.setOnClickListener(new NewsItemClickListener(this, item, isNews, position, adapterPosition, 1));
            } else {
                newsHolder.linkArea.setOnClickListener(null);
            }
        }
    }
}
