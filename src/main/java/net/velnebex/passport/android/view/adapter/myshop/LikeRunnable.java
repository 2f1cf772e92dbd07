/*
 * Applies a follow to a news item using the positions a NewsAnimationListener carries. It raises
 * the follower count of newsList[newsIndex] by one, sets clip status to true, re-enables the
 * buttons on that listener's holder and redraws the row at that listener's adapter position. Both
 * modes run the same steps, each casting the listener's owner to MyShopNewsAdapter.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import net.velnebex.passport.android.model.News;

public final class LikeRunnable implements Runnable {
    public final int mode;
    public final NewsAnimationListener holder;

    /**
     * The listener's fields are final, so the row and list entry are fixed when that listener was
     * built, not when this runs.
     */
    public LikeRunnable(NewsAnimationListener likeHolder, int mode) {
        this.mode = mode;
        this.holder = likeHolder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                NewsAnimationListener likeHolder = this.holder;
                ((News) ((MyShopNewsAdapter) likeHolder.owner).newsList.get(likeHolder.newsIndex)).setNewsFollowerCount(((News) ((MyShopNewsAdapter) likeHolder.owner).newsList.get(likeHolder.newsIndex)).getNewsFollowerCount().intValue() + 1);
                ((News) ((MyShopNewsAdapter) likeHolder.owner).newsList.get(likeHolder.newsIndex)).setClipStatus(true);
                // The count is unboxed before one is added, so 9 becomes 10 and a null count
                // throws before the buttons are re-enabled.
                MyShopNewsAdapter.setButtonsEnabled(likeHolder.holder, true);
                ((MyShopNewsAdapter) likeHolder.owner).notifyItemChanged(likeHolder.position);
                return;
            default:
                NewsAnimationListener likeHolder2 = this.holder;
                ((News) ((MyShopNewsAdapter) likeHolder2.owner).newsList.get(likeHolder2.newsIndex)).setNewsFollowerCount(((News) ((MyShopNewsAdapter) likeHolder2.owner).newsList.get(likeHolder2.newsIndex)).getNewsFollowerCount().intValue() + 1);
                ((News) ((MyShopNewsAdapter) likeHolder2.owner).newsList.get(likeHolder2.newsIndex)).setClipStatus(true);
                MyShopNewsAdapter.setButtonsEnabled(likeHolder2.holder, true);
                ((MyShopNewsAdapter) likeHolder2.owner).notifyItemChanged(likeHolder2.position);
                return;
        }
    }
}
