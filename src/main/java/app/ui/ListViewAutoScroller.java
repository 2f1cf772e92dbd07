/*
 * Turns touch positions near the edges of the touched view into signed scroll velocities and
 * starts a ScrollRunnable when the list can move that way. onTouch computes an x and a y velocity
 * on each down and move, stores them in scrollState, and canScroll checks the vertical sign
 * against the list's visible children. Up and cancel call advanceScroll, which either clears the
 * scrolling flag or records ramp-down timing in scrollState. Touches are never consumed.
 */
package app.ui;

import app.util.ScrollRunnable;

import app.view.ViewPostHelper;
import app.view.ViewProperties;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import app.widget.ScrollListView;

import java.util.WeakHashMap;

public final class ListViewAutoScroller implements View.OnTouchListener {
  public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
  /**
   * In each per-axis array below, index 0 is x and index 1 is y, matching the direction argument
   * of computeVelocity.
   */
  public final float[] relativeVelocity = new float[] {0, 0};
  public final float[] maxVelocityLimit = new float[] {Float.MAX_VALUE, Float.MAX_VALUE};
  public final float[] accelerationRate = new float[] {0, 0};
  public final float[] minVelocity = new float[] {0, 0};
  public final float[] maxVelocity = new float[] {Float.MAX_VALUE, Float.MAX_VALUE};
  public final ListView listView;
  public final ScrollListView scrollView;
  public final ScrollState scrollState = new ScrollState();

  /**
   * Used as the delay before the first scroll step after a touch goes down.
   */
  public static final int tapTimeout = ViewConfiguration.getTapTimeout();

  public final int edgeType;
  public final int delayTimeout;
  /**
   * scrolling blocks a second start while one is in progress. scrollPosted becomes true after the
   * first start following a down, so later starts run without delay.
   */
  public boolean scrolling;
  public boolean touchDown;
  public boolean scrollRequested;
  /**
   * Starts false and is not set here, so onTouch ignores every event until a caller enables it.
   */
  public boolean enabled;
  public boolean scrollPosted;
  public ScrollRunnable scrollRunnable;

  /**
   * Checks max before min, so if min exceeds max the result is max whenever n is above max.
   */
  public static float clamp(float n, float min, float max) {
    if (n > max) {
      return max;
    }
    if (n < min) {
      return min;
    }
    return n;
  }

  /**
   * Example on the y axis, with view and list 1000 px high, density 2 and y = 50. The edge zone is
   * 0.2 × 1000 = 200. The top factor is 1 − 50/200 = 0.75 and the bottom factor is 0. The
   * difference −0.75 is squared by the default interpolator to −0.5625. Multiplied by 0.001 × 1000
   * = 1 it gives 0.5625, which the clamp raises to the minimum 0.63, so the result is −0.63, an
   * upward scroll.
   */
  public float computeVelocity(int direction, float coordinate, float src, float dst) {
    final float f = this.relativeVelocity[direction] * src;
    final float v = clamp(f, 0.0f, this.maxVelocityLimit[direction]);
    final float f3 = computeEdgeFactor(coordinate, v);
    final float f4 = computeEdgeFactor(src - coordinate, v);
    float f5 = f4 - f3;

    float s;
    if (f5 < 0.0f) {
      s = -this.interpolator.getInterpolation(-f5);
      f5 = clamp(s, -1.0f, 1.0f);
    } else if (f5 > 0.0f) {
      s = this.interpolator.getInterpolation(f5);
      f5 = clamp(s, -1.0f, 1.0f);
    } else {
      f5 = 0.0f;
    }

    if (f5 == 0.0f) {
      return 0.0f;
    } else {
      final float f6 = this.accelerationRate[direction];
      final float min = this.minVelocity[direction];
      final float max = this.maxVelocity[direction];
      if (f5 > 0) return clamp(f5 * (f6 * dst), min, max);
      return -clamp(-f5 * (f6 * dst), min, max);
    }
  }

  // How far the coordinate reaches into the edge zone of the given size.
  public float computeEdgeFactor(float n, float n2) {
    // A zero-size edge zone yields no pull, which also avoids dividing by zero below.
    if (n2 == 0.0f) {
      return 0.0f;
    }

    switch (this.edgeType) {
      case 0:
      case 1: {
        if (n < n2) {
          if (n < 0) {
            // Outside the view, edge type 1 keeps full pull only while a scroll is already
            // running, so dragging past the edge does not stop it.
            if (scrolling && edgeType == 1) return 1.0f;
            else return 0.0f;
          } else {
            // Linear from 1 at the edge to 0 at the zone's inner border, for example 0.75 at a
            // quarter of the way in.
            return 1.0f - n / n2;
          }
        }
        break;
      }
      // Edge type 2 pulls only outside the view, in proportion to the distance past the edge
      // measured in zone sizes.
      case 2: {
        if (n < 0) {
          return n / -n2;
        } else {
          return 0.0f;
        }
      }
    }

    return 0.0f;
  }

  /**
   * While a start is still pending it only clears scrolling. Otherwise it records the ramp-down
   * length, limited to between 0 and rampDownMillis of elapsed time, together with the current
   * value and the stop time.
   */
  public void advanceScroll() {
    if (scrollRequested == true) {
      scrolling = false;
    } else {
      final ScrollState state = this.scrollState;
      final long now = AnimationUtils.currentAnimationTimeMillis();
      final int elapsed = (int) (now - state.startTime);
      final int rampDown = state.rampDownMillis;
      int effectiveRampDown = 0;
      if (elapsed > rampDown) {
        effectiveRampDown = rampDown;
      } else if (elapsed >= 0) {
        effectiveRampDown = elapsed;
      }
      state.effectiveRampDown = effectiveRampDown;
      state.stopValue = state.valueAt(now);
      state.stopTime = now;
    }
  }

  public boolean canScroll() {
    // The sign of the vertical velocity: 1, −1, or 0 when the velocity is zero, since 0/0 is NaN
    // and a NaN cast to int gives 0.
    final int dy = (int) (this.scrollState.velocityY / (Math.abs(this.scrollState.velocityY)));
    Math.abs(this.scrollState.velocityX);

    if (dy != 0) {
      final ScrollListView list = this.scrollView;
      final int itemCount = list.getCount();
      if (itemCount != 0) {
        final int childCount = list.getChildCount();
        int firstIndex = list.getFirstVisiblePosition();
        if (dy > 0) {
          // Downward scrolling is possible while items lie past the last visible child or that
          // child's bottom extends below the list.
          return (firstIndex + childCount < itemCount
                  || list.getChildAt(childCount - 1).getBottom() > list.getHeight())
              ? true
              : false;
        }

        if (dy >= 0) return false;
        // Upward scrolling is possible while the first visible item is not item 0 or its top is
        // cut off above the list.
        return (firstIndex > 0 || list.getChildAt(0).getTop() < 0) ? true : false;
      }
    }

    return false;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    if (this.enabled == false) {
      return false;
    }
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_CANCEL: {
        this.advanceScroll();
        break;
      }
      // There is no break, so a down also runs the move logic and can start scrolling at once.
      case MotionEvent.ACTION_DOWN: {
        touchDown = true;
        scrollPosted = false;
      }
      case MotionEvent.ACTION_MOVE: {
        float vx =
            computeVelocity(0, motionEvent.getX(), view.getWidth(), this.listView.getWidth());
        float vy =
            computeVelocity(1, motionEvent.getY(), view.getHeight(), this.listView.getHeight());
        this.scrollState.velocityX = vx;
        this.scrollState.velocityY = vy;
        // Velocities are refreshed on every move, but the runnable starts only when no scroll is
        // running and the list can move in the vertical direction.
        if (this.scrolling == false && this.canScroll()) {
          if (this.scrollRunnable == null) this.scrollRunnable = new ScrollRunnable(1, this);
          this.scrolling = true;
          this.scrollRequested = true;
          // The first start after a down waits for the tap timeout, so a quick tap does not
          // scroll.
          if (this.scrollPosted == false && this.delayTimeout > 0) {
            WeakHashMap viewMap = ViewProperties.viewMap;
            ViewPostHelper.postOnAnimationDelayed(
                this.listView, this.scrollRunnable, this.delayTimeout);
          } else {
            this.scrollRunnable.run();
          }
          this.scrollPosted = true;
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        advanceScroll();
        break;
      }
    }

    // Returning false lets the view handle the same events normally.
    return false;
  }

  /**
   * Speeds scale with screen density. At density 2 the maximum is (int)(1575 × 2 + 0.5) / 1000 =
   * 3.15 and the minimum is (int)(315 × 2 + 0.5) / 1000 = 0.63.
   */
  public ListViewAutoScroller(ScrollListView listView) {
    super();
    // A start time of Long.MIN_VALUE marks that no scroll has started, and a stop time of −1 marks
    // that none has stopped.
    this.scrollState.startTime = Long.MIN_VALUE;
    this.scrollState.stopTime = -1L;
    this.scrollState.deltaTime = 0L;
    this.listView = listView;
    final float f = Resources.getSystem().getDisplayMetrics().density;
    final float velocity = (int) (1575.0f * f + 0.5f) / 1000.0f;
    this.maxVelocity[0] = velocity;
    this.maxVelocity[1] = velocity;
    final float delta = (int) (f * 315.0f + 0.5f) / 1000.0f;
    this.minVelocity[0] = delta;
    this.minVelocity[1] = delta;
    this.edgeType = 1;
    this.maxVelocityLimit[0] = Float.MAX_VALUE;
    this.maxVelocityLimit[1] = Float.MAX_VALUE;
    this.relativeVelocity[0] = 0.2f;
    this.relativeVelocity[1] = 0.2f;
    this.accelerationRate[0] = 0.001f;
    this.accelerationRate[1] = 0.001f;
    this.delayTimeout = tapTimeout;
    this.scrollState.rampUpMillis = 500;
    this.scrollState.rampDownMillis = 500;
    this.scrollView = listView;
  }
}
