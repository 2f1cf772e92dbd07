/*
 * Supplies pages to a FragmentPagerAdapter, giving MyShopTabAllFragment for tabType 0 and
 * FavoriteTabArticleFragment for any other tabType, each only at page 0. The page count comes from
 * titles, which the constructor leaves null, so titles must be assigned before the pager calls
 * getCount.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import net.velnebex.passport.android.view.fragment.favorite.FavoriteTabArticleFragment;
import net.velnebex.passport.android.view.fragment.myshop.MyShopTabAllFragment;

public final class MyShopPagerAdapter extends FragmentPagerAdapter {
    public CharSequence[] titles;
    public final int tabType;

    /**
     * i is handed to FragmentPagerAdapter as its behavior flag, and i2 selects the tab type.
     */
    public MyShopPagerAdapter(FragmentManager fragmentManager, int i, int i2) {
        super(fragmentManager, i);
        this.tabType = i2;
    }

    @Override
    public final Fragment getItem(int i) {
        switch (this.tabType) {
            case 0:
                if (i != 0) {
                    return null;
                }
                return new MyShopTabAllFragment();
            default:
                if (i != 0) {
                    return null;
                }
                return new FavoriteTabArticleFragment();
        }
    }

    @Override
    public final int getCount() {
        switch (this.tabType) {
            case 0:
                return this.titles.length;
            default:
                return this.titles.length;
        }
    }
}
