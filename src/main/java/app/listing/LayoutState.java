package app.listing;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import pager.PagerItem;

public final class LayoutState implements PagerItem, ViewPager.OnPageChangeListener {
    public int offsetX;
    public int offsetY;
    public LinearLayout layout;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The dot of the shown page (child of layout at its position) is the selected one.
     */
    @Override
    public void onPageSelected(int position) {
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
