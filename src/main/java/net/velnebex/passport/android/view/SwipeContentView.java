/*
 * FrameLayout that follows a drag on its content. On ACTION_DOWN it records where the touch
 * started. The first move past 20 px locks the drag to one axis, vertical checked first. During a
 * vertical drag it takes touches from its children only when a scrollable view inside
 * contents_container is already at the top and the finger moves down. downX, downY, lastY,
 * lockedDirection and scrollState are public and shared with SwipeScrollListener, which reads the
 * lock and moves the first child.
 */
package net.velnebex.passport.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import net.velnebex.passport.android.R;

public class SwipeContentView extends FrameLayout {
    public final GestureDetector gestureDetector;
    public float downX;
    public float downY;
    public float lastY;
    public SwipeDirection lockedDirection;
    public SwipeDirection scrollState;

    public SwipeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The detector is built before the edit-mode return because the final field must be
        // assigned on every path.
        gestureDetector = new GestureDetector(getContext(), new SwipeScrollListener(this));
        if (this.isInEditMode()) {
            return;
        }
        setOnTouchListener(new SwipeTouchListener(this));
    }

    /**
     * For example, at density 2.0 this returns 400 px.
     */
    public static float closeValueOf(SwipeContentView view) {
        return view.getCloseValue();
    }

    /**
     * @param parentView 探索対象のViewGroup
     * @return 直下の子のうち最初のスクロール可能なView。なければnull
     */
    public static View findScrollableChild(ViewGroup parentView) {
        View view = null;
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            if (child instanceof RecyclerView || child instanceof ListView || child instanceof ScrollView || child instanceof NestedScrollView || child instanceof WebView) {
                view = child;
                break;
            }
        }
        return view;
    }

    private float getCloseValue() {
        float density = this.getResources().getDisplayMetrics().density;
        return 200 * density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true takes the rest of the gesture away from the children and routes it to
        // this view's own touch handling.
        boolean allowParentIntercept = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                // The lock is cleared on each new touch, so every gesture chooses its axis again.
                lockedDirection = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // Twenty raw pixels, not scaled by density.
                float triggerValue = 20;

                if (lockedDirection == null) {
                    float dy = 0;
                    if (event.getY() > downY) {
                        dy = event.getY() - downY;
                    } else if (event.getY() < downY) {
                        dy = downY - event.getY();
                    }
                    float dx = 0;
                    if (event.getX() > downX) {
                        dx = event.getX() - downX;
                    } else if (event.getX() < downX) {
                        dx = downX - event.getX();
                    }
                    // Vertical is tested first, so a move past the threshold on both axes locks
                    // vertical. For example, dx=30 and dy=25 gives Vertical.
                    if (Math.abs(dy) > triggerValue) {
                        lockedDirection = SwipeDirection.Vertical;
                    } else if (Math.abs(dx) > triggerValue) {
                        lockedDirection = SwipeDirection.Horizontal;
                    }
                }

                if (lockedDirection != null) {
                    if (lockedDirection == SwipeDirection.Vertical) {
                        View contentScrollChild = null;

                        // This assumes contents_container exists and its first child and first
                        // grandchild are ViewGroups. The scrollable view is searched among that
                        // grandchild's children, then one level deeper in its first child. If
                        // these views are not ViewGroups, the casts fail.
                        ViewGroup contentsContainer = findViewById(R.id.contents_container);
                        ViewGroup container = (ViewGroup) contentsContainer.getChildAt(0);
                        if (container != null && container.getChildCount() > 0) {
                            ViewGroup child = (ViewGroup) container.getChildAt(0);
                            if (child.getChildCount() > 0) {
                                contentScrollChild = findScrollableChild(child);

                                if (contentScrollChild == null && child.getChildAt(0) instanceof ViewGroup) {
                                    ViewGroup deepScrollChild = (ViewGroup) child.getChildAt(0);

                                    contentScrollChild = findScrollableChild(deepScrollChild);
                                }
                            }
                        }
                        // canScrollVertically(-1) is false at the top. The Y test compares against
                        // the previous event, so the view intercepts only while the finger moves
                        // downward. When no scrollable view is found, it never intercepts.
                        if (contentScrollChild != null && !contentScrollChild.canScrollVertically(-1) && event.getY() > lastY) {
                            allowParentIntercept = true;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // This runs for every action, so each MOVE compares with the event just before it.
        lastY = event.getY();

        return allowParentIntercept;
    }

    public enum SwipeDirection {
        /**
         * SwipeScrollListener uses None to mean a scroll has begun but its axis is not chosen yet.
         */
        None,
        Horizontal,
        Vertical,
        ;
    }
}
