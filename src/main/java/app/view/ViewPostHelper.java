/*
 * Thin static wrappers over View's animation posting: the action runs on the UI thread at a later
 * animation frame, after any delay.
 */
package app.view;

import android.view.View;

/**
 * Posts work for a view's next animation frame.
 */
public final class ViewPostHelper {
    private ViewPostHelper() {
    }

    public static void postOnAnimationDelayed(View view, Runnable action, long delayMillis) {
        view.postOnAnimationDelayed(action, delayMillis);
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
