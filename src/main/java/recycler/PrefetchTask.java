package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One prefetch job of a list: its list, whether it is due at once, the scroll speed and the
 * distance to the position.
 */
public class PrefetchTask {
    public boolean immediate;
    public int velocity;
    public int distance;
    public RecyclerView recyclerView;
    public int position;
}
