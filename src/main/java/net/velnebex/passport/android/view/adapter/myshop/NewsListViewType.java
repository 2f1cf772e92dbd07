package net.velnebex.passport.android.view.adapter.myshop;

/**
 * Row types of MyShopNewsListAdapter; getViewType() is the RecyclerView view type.
 */
public enum NewsListViewType {
    FOLLOW_MESSAGE(0),
    ARTICLE(1),
    NEARBY_INFO(2);

    private final int viewType;

    NewsListViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
