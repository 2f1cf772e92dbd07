/*
 * Handles clicks for two kinds of owner, selected by kind. Kind 0 handles a favorite toggle in a
 * ShopToggleAdapter row. Any other kind calls navigateTo on a SideMenuFragment owner with the
 * target as a Class. owner and target are cast only at click time, so the creator must pass the
 * types that match kind.
 */
package app.shop.adapter;

import listener.ClickListenerBase;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import net.velnebex.passport.android.fragment.common.SideMenuFragment;
import net.velnebex.passport.android.model.Shop;

public final class ShopToggleClickListener extends ClickListenerBase {

    public final Object target;
    public final int position;

    public ShopToggleClickListener(Object owner, Object target, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.position = position;
    }

    public final int kind;
    public final Object owner;

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0: {
                ShopToggleAdapter adapter = (ShopToggleAdapter) owner;
                // Shows the activity's close button before the request is sent.
                adapter.activity.setCloseButtonVisible(true);
                // A ToggleButton flips its checked state before onClick runs, so "checked" here
                // means the user just turned it on. That case sends fetchShop for the one shop id;
                // turning it off sends fetchShopList with a one-element id list. Each request uses
                // a CheckinResultCallback with its own kind.
                if (((ShopToggleViewHolder) target).toggle.isChecked()) {
                    adapter.checkinHelper.fetchShop(((Shop) adapter.shops.get(position)).getShopId(), new CheckinResultCallback(this, 0));
                } else {
                    List list = Arrays.asList(((Shop) adapter.shops.get(position)).getShopId());
                    adapter.checkinHelper.fetchShopList(list, new CheckinResultCallback(this, 1));
                }
                break;
            }
            default: {
                // The base class click handling runs first, then the navigation call.
                super.onClick(v);
                SideMenuFragment.navigateTo((SideMenuFragment) owner, (Class) target, position);
            }
        }
    }
}
