/*
 * Passes each touch event to the view's gesture detector. On lift or cancel it either finishes the
 * hosting activity or animates the first child back to the origin.
 */
package net.velnebex.passport.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of SwipeContentView: the gestures drag its first child (SwipeScrollListener).
 * When the finger is lifted, a child dragged further than the close distance closes the screen,
 * otherwise it slides back.
 */
public final class SwipeTouchListener implements View.OnTouchListener {
    private static final long SLIDE_BACK_DURATION_MILLIS = 200L;

    public final SwipeContentView view;

    public SwipeTouchListener(SwipeContentView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view.gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing scrollState drops the drag state of the gesture that just ended.
            view.scrollState = null;
            View child = view.getChildAt(0);
            if (child == null) {
                return true;
            }
            float closeValue = SwipeContentView.closeValueOf(view);
            // Either axis is enough: with a close value of 250, a child at x 0 and y 300 closes
            // the screen.
            if (child.getY() > closeValue || child.getX() > closeValue) {
                Activity activity = findActivity(view.getContext());
                if (activity != null) {
                    activity.finish();
                    return true;
                }
            }
            // Also reached when no activity is found, so the child still slides back.
            child.animate().x(0).y(0).setDuration(SLIDE_BACK_DURATION_MILLIS).start();
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        // Walks through nested ContextWrapper base contexts until one is an Activity, returning
        // null when the chain ends without one.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
