/*
 * Applies a like to one article of a MyShopNewsListAdapter. It adds 1 to the item's follower
 * count, marks the item clipped, re-enables the like controls and asks the adapter to redraw that
 * row. The target comes from the NewsAnimationListener given at construction: its owner must be
 * the adapter, newsIndex the list index and position the row to refresh.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import holder.NewsHolder;
import net.velnebex.passport.android.model.News;

/**
 * MyShopNewsListAdapter の行のいいねのRunnable
 *
 */
public final class NewsListLikeRunnable implements Runnable {
    /** モード判定フラグ */
    public final int mode;

    /** ホルダー */
    public final NewsAnimationListener holder;

    public NewsListLikeRunnable(final NewsAnimationListener holder, final int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // Both branches do the same work, so any mode gives the same result; e.g. a count of 9
        // becomes 10, and the row rebinds showing 10.
        switch(mode) {
        case 0:
            ((News) ((MyShopNewsListAdapter) holder.owner).newsList
                    .get(holder.newsIndex)).setNewsFollowerCount(
                    ((News) ((MyShopNewsListAdapter) holder.owner).newsList.get(holder.newsIndex)).getNewsFollowerCount() + 1);
            ((News) ((MyShopNewsListAdapter) holder.owner).newsList.get(holder.newsIndex)).setClipStatus(true);
            // holder.holder must be a NewsHolder, or this cast fails.
            MyShopNewsListAdapter.setButtonsEnabled(holder.holder, true);
            ((MyShopNewsListAdapter) holder.owner).notifyItemChanged(holder.position);
            break;

        default:
            ((News) ((MyShopNewsListAdapter) holder.owner).newsList.get(holder.newsIndex))
                    .setNewsFollowerCount(((News) ((MyShopNewsListAdapter) holder.owner).newsList.get(holder.newsIndex))
                            .getNewsFollowerCount() + 1);
            ((News) ((MyShopNewsListAdapter) holder.owner).newsList.get(holder.newsIndex)).setClipStatus(true);
            MyShopNewsListAdapter.setButtonsEnabled(holder.holder, true);
            ((MyShopNewsListAdapter) holder.owner).notifyItemChanged(holder.position);
        }
    }
}
