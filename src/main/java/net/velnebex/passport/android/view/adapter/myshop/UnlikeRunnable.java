/*
 * Undoes a follow on a news item, reached through a MultiPurposeCallback whose owner is the
 * NewsAnimationListener that sent the request. It lowers the follower count of that listener's
 * newsList[newsIndex] by one, clears the clip status, re-enables the holder's buttons and redraws
 * the listener's adapter position. Both modes run the same steps, each casting the listener's
 * owner to MyShopNewsAdapter.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import io.grpc.okhttp.internal.MultiPurposeCallback;

import net.velnebex.passport.android.model.News;

public final class UnlikeRunnable implements Runnable {
    public final int mode;
    public final MultiPurposeCallback state;

    /**
     * The callback is only read when run executes, so the News used is whatever sits at newsIndex
     * at that moment.
     */
    public UnlikeRunnable(MultiPurposeCallback itemHolder, int mode) {
        this.mode = mode;
        this.state = itemHolder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The count is unboxed and lowered by one with no lower bound, so 5 becomes 4 and
                // 0 becomes -1, while a null count throws.
                MultiPurposeCallback itemHolder = this.state;
                ((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder.owner).owner).newsList.get(((NewsAnimationListener) itemHolder.owner).newsIndex)).setNewsFollowerCount(((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder.owner).owner).newsList.get(((NewsAnimationListener) itemHolder.owner).newsIndex)).getNewsFollowerCount().intValue() - 1);
                ((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder.owner).owner).newsList.get(((NewsAnimationListener) itemHolder.owner).newsIndex)).setClipStatus(false);
                MyShopNewsAdapter.setButtonsEnabled(((NewsAnimationListener) itemHolder.owner).holder, true);
                ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder.owner).owner).notifyItemChanged(((NewsAnimationListener) itemHolder.owner).position);
                return;
            default:
                MultiPurposeCallback itemHolder2 = this.state;
                ((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder2.owner).owner).newsList.get(((NewsAnimationListener) itemHolder2.owner).newsIndex)).setNewsFollowerCount(((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder2.owner).owner).newsList.get(((NewsAnimationListener) itemHolder2.owner).newsIndex)).getNewsFollowerCount().intValue() - 1);
                ((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder2.owner).owner).newsList.get(((NewsAnimationListener) itemHolder2.owner).newsIndex)).setClipStatus(false);
                MyShopNewsAdapter.setButtonsEnabled(((NewsAnimationListener) itemHolder2.owner).holder, true);
                ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder2.owner).owner).notifyItemChanged(((NewsAnimationListener) itemHolder2.owner).position);
                return;
        }
    }
}
