/*
 * Tracks a scroll ramp on the animation clock: start resets it, valueAt maps the time to a phase,
 * and computeScrollDelta turns the phase into this frame's pixel deltas from velocity and elapsed
 * milliseconds.
 */
package app.ui;

import android.view.animation.AnimationUtils;

/**
 * Speed ramp of ListViewAutoScroller: ramps up from startTime over rampUpMillis, and down from
 * stopTime over effectiveRampDown; the deltas are what to scroll this frame.
 */
public final class ScrollState {
    public int rampUpMillis;
    public int rampDownMillis;
    public float velocityX;
    public float velocityY;
    public long startTime;
    public long deltaTime;
    public int deltaX;
    public int deltaY;
    public long stopTime;
    public float stopValue;
    public int effectiveRampDown;

    public void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        // Any negative stopTime means no stop yet, so valueAt stays on the ramp-up branch.
        stopTime = -1;
        deltaTime = startTime;
        stopValue = 0.5f;
        deltaX = 0;
        deltaY = 0;
    }

    public boolean isFinished() {
        return stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + effectiveRampDown;
    }

    public float valueAt(long now) {
        if (now < startTime) {
            return 0f;
        } else if (stopTime < 0 || now < stopTime) {
            long elapsed = now - startTime;
            return 0.5f * ListViewAutoScroller.clamp(elapsed / (float) rampUpMillis, 0, 1);
        } else {
            long elapsedSinceEnd = now - stopTime;
            return (1 - stopValue) + stopValue * ListViewAutoScroller.clamp(elapsedSinceEnd / (float) effectiveRampDown, 0, 1);
        }
    }

    public void computeScrollDelta() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float value = valueAt(now);
        // The parabola 4v(1-v) is 0 at v=0 and v=1 and peaks at 1 when v=0.5; for example v=0.25
        // gives 0.75.
        float scale = -4 * value * value + 4 * value;
        long elapsed = now - deltaTime;
        // deltaTime is updated before the deltas, so each call measures only the time since the
        // previous call.
        deltaTime = now;
        deltaX = (int) (elapsed * scale * velocityX);
        deltaY = (int) (elapsed * scale * velocityY);
    }
}
