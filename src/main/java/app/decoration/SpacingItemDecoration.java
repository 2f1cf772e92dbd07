/*
 * Adds bottom spacing between RecyclerView rows, computed in pixels once at construction.
 */
package app.decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/* Space of 8 dp below every row but the last. */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacingItemDecoration(Resources resources) {
        // Scales 8 dp by density and truncates, e.g. density 2.75 gives 22 px.
        this.space = (int) (8 * resources.getDisplayMetrics().density);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows without an adapter position get no offset; stopping before getItemCount() - 1
        // leaves the last row flush.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
