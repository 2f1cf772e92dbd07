package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the app's list adapters; rows are BaseViewHolders.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
}
