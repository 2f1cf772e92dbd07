package app.policy;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Span sizes of a grid list: select(position) gives the number of spans the row at that position
 * takes.
 */
public abstract class BasePolicy extends GridLayoutManager.SpanSizeLookup {
    public final int kind;

    public BasePolicy(int kind) {
        this.kind = kind;
    }

    public abstract int select(int position);

    @Override
    public int getSpanSize(int position) {
        return select(position);
    }
}
