/*
 * Gives every cell fixed offsets on all four sides, either passed in or taken from a 4 dp default.
 */
package decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* The same margins (pixels) around every cell. */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * All four margins stay 0 until the public fields are set.
     */
    public SpacingItemDecoration() {
    }

    public SpacingItemDecoration(Resources resources) {
        // 4 dp truncated to pixels: density 2.625 gives 10 px.
        this(resources, (int) (4 * resources.getDisplayMetrics().density));
    }

    public SpacingItemDecoration(Resources resources, int space) {
        this.left = space;
        this.top = space;
        this.right = space;
        this.bottom = space;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring cells each add their own margin, so the gap between them is twice the
        // value.
        outRect.set(left, top, right, bottom);
    }
}
