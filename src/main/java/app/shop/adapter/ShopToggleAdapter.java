/*
 * Lists Shop rows with a name, an address and a favorite toggle whose checked state comes from
 * Shop.isFavorite. Binding wires the container to a ResultClickListener when the shop has a URL.
 * It wires the toggle to a kind-0 ShopToggleClickListener, which reads activity, shops and
 * checkinHelper from this adapter at the moment of the tap. The handlers passed to the constructor
 * are kept in final fields.
 */
package app.shop.adapter;

import recycler.BaseViewHolder;
import recycler.BaseRecyclerAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dispatch.FavoriteStoreLoader;

import java.util.List;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Shop;

public final class ShopToggleAdapter extends BaseRecyclerAdapter {

    public final Context context;
    public final ModalActivity activity;
    public final ShopUpdateHandler shopUpdateHandler;
    public final ShopNavigationHandler shopNavigationHandler;
    public final ShopSelectionHandler shopSelectionHandler;
    /**
     * Replaced with a new FavoriteStoreLoader on every bind. The toggle listener reads this field
     * at click time, so it uses whichever loader the latest bind created.
     */
    public FavoriteStoreLoader checkinHelper;

    public final List shops;

    public ShopToggleAdapter(Context context, ModalActivity activity, List shops, ShopSelectionHandler shopSelectionHandler, ShopNavigationHandler shopNavigationHandler, ShopUpdateHandler shopUpdateHandler) {
        this.context = context;
        this.activity = activity;
        this.shops = shops;
        this.shopSelectionHandler = shopSelectionHandler;
        this.shopNavigationHandler = shopNavigationHandler;
        this.shopUpdateHandler = shopUpdateHandler;
    }

    @Override
    public final int getItemCount() {
        return shops.size();
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder viewHolder, int i) {
        ShopToggleViewHolder holder = (ShopToggleViewHolder) viewHolder;
        // The container listener is set or cleared on every bind so a reused holder does not keep
        // a previous shop's handler.
        if (!TextUtils.isEmpty(((Shop) shops.get(i)).getShopUrl())) {
            holder.container.setOnClickListener(new ResultClickListener(this, i, 1));
        } else {
            holder.container.setOnClickListener(null);
        }
        holder.nameView.setText(((Shop) shops.get(i)).getShopName());
        holder.nameView.setContentDescription(((Shop) shops.get(i)).getShopName());
        holder.addressView.setText(((Shop) shops.get(i)).getAddress());
        holder.addressView.setContentDescription(((Shop) shops.get(i)).getAddress());
        // setChecked runs before the new listener is attached and does not call an
        // OnClickListener, so binding alone never starts a favorite request.
        holder.toggle.setChecked(((Shop) shops.get(i)).isFavorite());
        this.checkinHelper = new FavoriteStoreLoader(context);
        // The listener captures this holder and the position i from this bind; the click handler
        // looks up the shop by that captured position.
        holder.toggle.setOnClickListener(new ShopToggleClickListener(this, holder, i, 0));
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.view_shop_toggle_item, viewGroup, false);
        ShopToggleViewHolder shopToggleViewHolder = new ShopToggleViewHolder(inflate);
        shopToggleViewHolder.container =  inflate.findViewById(R.id.layout_shop_item_toggle_container);
        shopToggleViewHolder.toggle =  inflate.findViewById(R.id.switch_shop_item_toggle);
        shopToggleViewHolder.nameView =  inflate.findViewById(R.id.textview_shop_item_title);
        shopToggleViewHolder.addressView =  inflate.findViewById(R.id.textview_shop_address);
        return shopToggleViewHolder;
    }
}
