/*
 * Forwards a click on one view of a NewsHolder to another view. Modes 0 and 2 give rippleView a
 * pressed look and click it, and mode 1 and any other mode click actionView. performClick runs
 * whatever listener the target view has, so the real handling lives there.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import android.graphics.drawable.RippleDrawable;
import android.view.View;

import holder.NewsHolder;

public final class HolderClickListener implements View.OnClickListener {
    public final int mode;
    public final NewsHolder holder;

    public HolderClickListener(NewsHolder newsHolder, int mode) {
        this.mode = mode;
        this.holder = newsHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                NewsHolder newsHolder = holder;
                // Show the pressed ripple before forwarding the click
                if (newsHolder.rippleView.getBackground() instanceof RippleDrawable) {
                    ((RippleDrawable) newsHolder.rippleView.getBackground()).setState(new int[]{16842919, 16842910});
                }
                // The state array is set only when the background is a RippleDrawable; any other
                // background is left as it is, and the click is forwarded either way.
                newsHolder.rippleView.performClick();
                return;
            case 1:
                holder.actionView.performClick();
                return;
            case 2:
                NewsHolder newsHolder2 = holder;
                if (newsHolder2.rippleView.getBackground() instanceof RippleDrawable) {
                    ((RippleDrawable) newsHolder2.rippleView.getBackground()).setState(new int[]{16842919, 16842910});
                }
                newsHolder2.rippleView.performClick();
                return;
            default:
                holder.actionView.performClick();
                return;
        }
    }
}
