/*
 * Removes a like from one article of a MyShopNewsListAdapter, the reverse of NewsListLikeRunnable.
 * It subtracts 1 from the follower count, clears the clip status, re-enables the like controls and
 * redraws the row. The target is reached one step further away, through the owner of the callback
 * given at construction, which must be a NewsAnimationListener that holds the adapter, the list
 * index and the row.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import io.grpc.okhttp.internal.MultiPurposeCallback;
import net.velnebex.passport.android.model.News;

/**
 * MyShopNewsListAdapter の行のいいね登録解除のRunnable
 *
 */
public final class NewsListUnlikeRunnable implements Runnable {
    /** モード判定フラグ */
    public final int mode;

    /** ホルダー */
    public final MultiPurposeCallback holder;

    public NewsListUnlikeRunnable(final MultiPurposeCallback holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The holder's owner field must hold a NewsAnimationListener, or this cast fails.
        final NewsAnimationListener newsPosition = (NewsAnimationListener) holder.owner;
        // Both branches are identical, so mode does not change the outcome. The count has no lower
        // bound here: 0 becomes -1, which the adapter then shows as empty text.
        switch(mode) {
        case 0:
            ((News) ((MyShopNewsListAdapter) newsPosition.owner)
                    .newsList
                    .get(newsPosition.newsIndex))
                    .setNewsFollowerCount(((News) ((MyShopNewsListAdapter) newsPosition.owner).newsList
                            .get(newsPosition.newsIndex)).getNewsFollowerCount() - 1);
            ((News) ((MyShopNewsListAdapter) newsPosition.owner)
                    .newsList
                    .get(newsPosition.newsIndex))
                    .setClipStatus(false);
            MyShopNewsListAdapter.setButtonsEnabled(newsPosition.holder, true);
            ((MyShopNewsListAdapter) newsPosition.owner)
                    .notifyItemChanged(newsPosition.position);
            break;

        default:
            ((News) ((MyShopNewsListAdapter) newsPosition.owner)
                    .newsList
                    .get(newsPosition.newsIndex))
                    .setNewsFollowerCount(((News) ((MyShopNewsListAdapter) newsPosition.owner).newsList
                            .get(newsPosition.newsIndex)).getNewsFollowerCount() - 1);
            ((News) ((MyShopNewsListAdapter) newsPosition.owner)
                    .newsList
                    .get(newsPosition.newsIndex))
                    .setClipStatus(false);
            MyShopNewsListAdapter.setButtonsEnabled(newsPosition.holder, true);
            ((MyShopNewsListAdapter) newsPosition.owner)
                    .notifyItemChanged(newsPosition.position);

        }
    }
}
