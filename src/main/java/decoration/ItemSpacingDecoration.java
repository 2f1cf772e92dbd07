/*
 * Sets only the top offset of each row, leaving all other sides untouched.
 */
package decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* Puts the given space (pixels) above every row but the first. */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final Resources resources;
    public final int space;

    public ItemSpacingDecoration(Resources resources, int space) {
        this.resources = resources;
        this.space = space;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1) both fail this test, so the first row and rows without
        // an adapter position get no space.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
