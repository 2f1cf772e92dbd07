package pager;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pages are identified by whatever object instantiateItem returns. The pager hands that same
 * object back to destroyItem and setPrimaryItem, and uses isViewFromObject to match it to a child
 * view. Every hook other than the four abstract methods does nothing by default.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    public ViewPagerAdapter() {
        new DataSetObservable();
    }

    /**
     * 返回要在寻呼机中表示的视图数。
     *
     * @return The number of pages available.
     */
    public abstract int getCount();

    /**
     * 为指定位置上的寻呼项创建页面对象。
     *
     * @param container The containing View in which the page will be shown.
     * @param position The page position to be instantiated.
     * @return 表示该页面的对象。
     */
    public abstract Object instantiateItem(ViewPager container, int position);

    /**
     * 从容器中删除指定位置的页面。
     *
     * @param container The containing View from which the page will be removed.
     * @param position The page position to be removed.
     * @param object The same object that was returned by instantiateItem(View, int).
     */
    public abstract void destroyItem(ViewPager container, int position, Object object);

    /** The pager's call, handed to the ViewPager form above. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((ViewPager) container, position);
    }

    /** The pager's call, handed to the ViewPager form above. */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((ViewPager) container, position, object);
    }

    /**
     * 确定页面视图是否与给定对象关联。
     *
     * @param view 与页面关联的view
     * @param object 由instantiateItem返回的对象
     */
    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * 默认为空实现。
     */
    public void finishUpdate(ViewPager container) {}

    /** The pager's call, handed to the ViewPager form above. */
    @Override
    public void finishUpdate(ViewGroup container) {
        finishUpdate((ViewPager) container);
    }

    /**
     * 默认为空实现。
     */
    public void onDataSetChanged() {}

    /**
     * 默认为空实现。
     */
    public void setPrimaryItem(Object object) {}

    /** The pager's call, handed to the single-argument form above. */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem(object);
    }

    /**
     * @return 默认不保存状态，返回 null.
     */
    public Parcelable saveState() {
        // Returning null means nothing is saved, so a subclass that overrides saveState should
        // also override restoreState.
        return null;
    }

    /**
     * @param state
     *      由 {@link #saveState()} 保存的状态
     * @param loader
     *      用于恢复状态的类加载器.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {}

}
