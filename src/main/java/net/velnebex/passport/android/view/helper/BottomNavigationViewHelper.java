/*
 * A bottom navigation bar that does three things on every measure pass: it sets a content
 * description on each of five tabs, turns item shifting off, and re-syncs each item's checked
 * state to the selected item id. Failures while finding views or updating items are swallowed, so
 * an unexpected layout leaves the tabs unchanged instead of breaking measurement.
 */
package net.velnebex.passport.android.view.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import net.velnebex.passport.android.R;
import app.support2.ImageProcessor;

/**
 * bottom navigation view
 * 各タブのアイテム名を変更する時は
 * ラベルの設定を実装
 */
public class BottomNavigationViewHelper extends BottomNavigationView
{
    public BottomNavigationViewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * メニューへのアクセス
     * @return BottomNavigationViewのメニュービューを返す(取得できない場合はnull)
     */
    private BottomNavigationMenuView getBottomMenuView()
    {
        BottomNavigationMenuView menuView = null;
        try
        {
            // The nav_view lookup searches this view and its descendants. Its first child is taken
            // as the menu view before any description is set, so a missing tab view skips the
            // remaining descriptions but the menu view is still returned.
            ViewGroup container = (BottomNavigationView)findViewById(R.id.nav_view);
            menuView = (BottomNavigationMenuView)container.getChildAt(0);
            findViewById(R.id.concierge_nav).setContentDescription(ImageProcessor.getStringById(R.string.tab_content_desc_concierge));
            findViewById(R.id.favorite_nav).setContentDescription(ImageProcessor.getStringById(R.string.tab_content_desc_favorite));
            findViewById(R.id.notification_nav).setContentDescription(ImageProcessor.getStringById(R.string.tab_content_desc_notification));
            findViewById(R.id.myshop_nav).setContentDescription(ImageProcessor.getStringById(R.string.tab_content_desc_myshop));
            findViewById(R.id.more_nav).setContentDescription(ImageProcessor.getStringById(R.string.tab_content_desc_more));
        } catch ( Exception e) {
            // 取得できない場合は無視する
        }

        return menuView;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Null when the lookup failed. The null dereference in the loop is then caught, so no item
        // is updated.
        BottomNavigationMenuView menuView = getBottomMenuView();
        try
        {
            int i = 0;
            while (i < menuView.getChildCount())
            {
                BottomNavigationItemView itemView = (BottomNavigationItemView)menuView.getChildAt(i);
                // Every measure pass turns off shifting and syncs the checked flag with the selected item.
                itemView.setShifting(false);
                // The item whose id equals getSelectedItemId is checked and every other item is
                // unchecked, which overrides whatever super.onMeasure left.
                itemView.setChecked(itemView.getItemData().getItemId() == getSelectedItemId());
                ++i;
            }
        } catch ( Exception e) {
            // 例外は無視する
        }
    }
}
