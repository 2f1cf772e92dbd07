/*
 * Redraws one row when run, calling notifyItemChanged(position) on the owner cast to
 * MyShopNewsAdapter in mode 0, or to MyShopNewsListAdapter in any other mode; the cast throws
 * ClassCastException if the owner is the other adapter type.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import recycler.BaseRecyclerAdapter;

public final class ItemUpdateRunnable implements Runnable {
    public final int mode;
    public final BaseRecyclerAdapter owner;
    public final int position;

    public ItemUpdateRunnable(BaseRecyclerAdapter baseRecyclerAdapter, int position, int mode) {
        this.mode = mode;
        this.owner = baseRecyclerAdapter;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                ((MyShopNewsAdapter) owner).notifyItemChanged(position);
                return;
            default:
                ((MyShopNewsListAdapter) owner).notifyItemChanged(position);
                return;
        }
    }
}
