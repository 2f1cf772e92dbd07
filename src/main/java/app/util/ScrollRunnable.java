package app.util;

import app.ui.ListViewAutoScroller;
import app.ui.ScrollState;
import app.view.ViewPostHelper;

/**
 * kind 1: one frame of ListViewAutoScroller's scrolling; it scrolls the list by this frame's
 * delta and posts itself again until the ramp has finished or the list cannot scroll further.
 */
public final class ScrollRunnable implements Runnable {
    public final int kind;
    public final ListViewAutoScroller scroller;

    public ScrollRunnable(int kind, ListViewAutoScroller scroller) {
        this.kind = kind;
        this.scroller = scroller;
    }

    @Override
    public void run() {
        ListViewAutoScroller s = this.scroller;
        if (!s.scrolling) {
            return;
        }
        ScrollState state = s.scrollState;
        if (s.scrollRequested) {
            s.scrollRequested = false;
            state.start();
        }
        if (state.isFinished() || !s.canScroll()) {
            s.scrolling = false;
            return;
        }
        if (s.touchDown) {
            s.touchDown = false;
        }
        state.computeScrollDelta();
        s.listView.scrollListBy(state.deltaY);
        ViewPostHelper.postOnAnimation(s.listView, this);
    }
}
