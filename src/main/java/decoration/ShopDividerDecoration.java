/*
 * Reserves a gap under each row except the last, then paints a line of that height into each gap.
 */
package decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* A thin grey line (1 dp) below every row but the last. */
public final class ShopDividerDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint = new Paint();

    public ShopDividerDecoration(Resources resources) {
        // Density is truncated to whole pixels, with at least 1: density 2.75 gives 2 px, and 0.75
        // gives 1 px.
        this.height = Math.max(1, (int) resources.getDisplayMetrics().density);
        this.paint.setColor(0xFFDDDDDD);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the gap; position 4 and NO_POSITION rows do not.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // Goes by attached children, not adapter positions: every attached child but the last gets
        // a line. The line runs between the parent's horizontal paddings, starting at the child's
        // bottom.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
