/*
 * Adds spacing only at the bottom of rows, leaving the final row flush.
 */
package decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* Puts the given space (pixels) below every row but the last. */
public final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final Resources resources;
    public final int space;

    public SpaceItemDecoration(Resources resources, int space) {
        this.resources = resources;
        this.space = space;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the space; position 4 and rows without an adapter
        // position (NO_POSITION) get none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
