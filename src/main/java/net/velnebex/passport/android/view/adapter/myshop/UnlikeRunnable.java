package net.velnebex.passport.android.view.adapter.myshop;

import io.grpc.okhttp.internal.e_2;

import net.velnebex.passport.android.model.News;

/**
 * Both modes do the same work and cast the owner to MyShopNewsAdapter. The state must lead to a
 * NewsAnimationListener, or the casts throw.
 */
public final class UnlikeRunnable implements Runnable {
    public final int mode;
    public final e_2 state;

    public UnlikeRunnable(e_2 itemHolder, int mode) {
        this.mode = mode;
        this.state = itemHolder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Lowers the follower count by one, so 5 becomes 4 and 0 becomes -1. A null count
                // throws on intValue.
                e_2 itemHolder = this.state;
                ((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder.d).owner).newsList.get(((NewsAnimationListener) itemHolder.d).newsIndex)).setNewsFollowerCount(((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder.d).owner).newsList.get(((NewsAnimationListener) itemHolder.d).newsIndex)).getNewsFollowerCount().intValue() - 1);
                ((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder.d).owner).newsList.get(((NewsAnimationListener) itemHolder.d).newsIndex)).setClipStatus(false);
                // newsIndex picks the list item to change, while position picks the adapter row to
                // redraw.
                MyShopNewsAdapter.setButtonsEnabled(((NewsAnimationListener) itemHolder.d).holder, true);
                ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder.d).owner).notifyItemChanged(((NewsAnimationListener) itemHolder.d).position);
                return;
            default:
                e_2 itemHolder2 = this.state;
                ((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder2.d).owner).newsList.get(((NewsAnimationListener) itemHolder2.d).newsIndex)).setNewsFollowerCount(((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder2.d).owner).newsList.get(((NewsAnimationListener) itemHolder2.d).newsIndex)).getNewsFollowerCount().intValue() - 1);
                ((News) ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder2.d).owner).newsList.get(((NewsAnimationListener) itemHolder2.d).newsIndex)).setClipStatus(false);
                MyShopNewsAdapter.setButtonsEnabled(((NewsAnimationListener) itemHolder2.d).holder, true);
                ((MyShopNewsAdapter) ((NewsAnimationListener) itemHolder2.d).owner).notifyItemChanged(((NewsAnimationListener) itemHolder2.d).position);
                return;
        }
    }
}
