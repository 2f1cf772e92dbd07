package app.listing;

import android.widget.LinearLayout;

import pager.PagerItem;

public final class LayoutState implements PagerItem {
    public int offsetX;
    public int offsetY;
    public LinearLayout layout;
}
