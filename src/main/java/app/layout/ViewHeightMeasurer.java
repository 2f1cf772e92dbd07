package app.layout;

import android.view.View;
import android.widget.ScrollView;

/**
 * Reports the vertical space the view takes, read from its last measure pass.
 */
public final class ViewHeightMeasurer {
    public View view;
    public boolean measured;
    public int extraHeight;

    /**
     * Reads measured heights, so it is only meaningful after the view has been measured.
     */
    public final int measureHeight() {
        View view = this.view;
        // A GONE view takes no space, so it counts as zero whatever height it last measured.
        if (view.getVisibility() == View.GONE) {
            return 0;
        }

        // Expects the ScrollView to have a child at index 0.
        if (view instanceof ScrollView) {
            // a ScrollView's own height is clipped, so use its content height plus vertical padding
            ScrollView scrollView = (ScrollView) view;
            return scrollView.getPaddingBottom() + scrollView.getPaddingTop() + scrollView.getChildAt(0).getMeasuredHeight();
        }
        return view.getMeasuredHeight();
    }
}
