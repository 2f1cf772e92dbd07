/*
 * On click, waits 100 ms on a new Handler and then runs an androidx.activity.DelayedStepRunnable
 * built from this listener and the clicked view. It passes step 14 for mode 0 and 16 for any other
 * mode. The positions, holder and adapter stored here travel with the listener that the runnable
 * receives.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import recycler.BaseRecyclerAdapter;

import android.os.Handler;
import android.view.View;

import holder.NewsHolder;

public final class DelayedClickListener implements View.OnClickListener {
    public final int mode;
    public final BaseRecyclerAdapter owner;
    public final NewsHolder holder;
    public final int position;
    public final int index;

    public DelayedClickListener(int i, int i2, int mode, NewsHolder holder, BaseRecyclerAdapter owner) {
        this.mode = mode;
        this.owner = owner;
        this.holder = holder;
        this.position = i;
        this.index = i2;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                new Handler().postDelayed(new androidx.activity.DelayedStepRunnable(this, view, 14), 100L);
                return;
            default:
                new Handler().postDelayed(new androidx.activity.DelayedStepRunnable(this, view, 16), 100L);
                return;
        }
    }
}
