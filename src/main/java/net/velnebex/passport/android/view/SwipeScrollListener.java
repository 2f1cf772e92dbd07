/*
 * Gesture callback that drags the first child of a SwipeContentView along a single axis. It keeps
 * that axis in the view's scrollState and always returns false, so no scroll is reported as
 * consumed.
 */
package net.velnebex.passport.android.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final public class SwipeScrollListener extends GestureDetector.SimpleOnGestureListener {
    public final SwipeContentView view;

    public SwipeScrollListener(SwipeContentView view) {
        this.view = view;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The first scroll with no state only sets None and moves nothing. The next one picks
        // Horizontal if the view locked horizontally, and otherwise Vertical, even when no
        // direction is locked yet.
        if (view.scrollState == null) {
            view.scrollState = SwipeContentView.SwipeDirection.None;
            return false;
        } else if (view.scrollState == SwipeContentView.SwipeDirection.None) {
            if (view.lockedDirection == SwipeContentView.SwipeDirection.Horizontal) {
                view.scrollState = SwipeContentView.SwipeDirection.Horizontal;
            } else {
                view.scrollState = SwipeContentView.SwipeDirection.Vertical;
            }
        }

        if (view.scrollState == SwipeContentView.SwipeDirection.Vertical) {
            // distanceY is the previous position minus the current one, so subtracting it makes
            // the child follow the finger. The clamp keeps it from moving above its starting top.
            float newY = view.getChildAt(0).getY() - distanceY;
            if (newY < 0) {
                newY = 0;
            }
            view.getChildAt(0).setY(newY);
        } else if (view.scrollState == SwipeContentView.SwipeDirection.Horizontal) {
            // The same rule applies on X, so the child cannot move left of zero.
            float newX = view.getChildAt(0).getX() - distanceX;
            if (newX < 0) {
                newX = 0;
            }
            view.getChildAt(0).setX(newX);
        }
        return false;
    }
}
