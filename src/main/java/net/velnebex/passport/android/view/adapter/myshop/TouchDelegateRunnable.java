/*
 * Enlarges the touch area of the like frame in a news row. It takes the frame's hit rectangle in
 * its parent's coordinates, moves the left edge to the right edge of the likers label and the
 * bottom to the bottom of the root view. It then installs the result as a TouchDelegate on the
 * frame's parent. Both modes do the same steps.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.velnebex.passport.android.R;

public final class TouchDelegateRunnable implements Runnable {
    public final int mode;
    public final View root;

    public TouchDelegateRunnable(View view, int mode) {
        this.mode = mode;
        this.root = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Must run after layout, since getHitRect, getRight and getBottom give zeros for
                // views that have not been laid out yet.
                Rect rect = new Rect();
                View view = root;
                ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.framLike);
                constraintLayout.getHitRect(rect);
                // Widen the touch area from the likers label to the bottom of the item
                rect.left = ((TextView) view.findViewById(R.id.tvLikers)).getRight();
                rect.bottom = view.getBottom();
                TouchDelegate touchDelegate = new TouchDelegate(rect, constraintLayout);
                // The delegate is set only when the parent is a View; a View holds one
                // TouchDelegate, so this replaces any delegate the parent already had.
                if (View.class.isInstance(constraintLayout.getParent())) {
                    ((View) constraintLayout.getParent()).setTouchDelegate(touchDelegate);
                }
                return;
            default:
                Rect rect2 = new Rect();
                View view2 = root;
                ConstraintLayout constraintLayout2 = (ConstraintLayout) view2.findViewById(R.id.framLike);
                constraintLayout2.getHitRect(rect2);
                rect2.left = ((TextView) view2.findViewById(R.id.tvLikers)).getRight();
                rect2.bottom = view2.getBottom();
                TouchDelegate touchDelegate2 = new TouchDelegate(rect2, constraintLayout2);
                if (View.class.isInstance(constraintLayout2.getParent())) {
                    ((View) constraintLayout2.getParent()).setTouchDelegate(touchDelegate2);
                }
                return;
        }
    }
}
