package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Shop;

/**
 * The stores offered on the intro screen, each with a follow check box. itemMap holds, by shop id,
 * whether the store is checked; a store starts checked.
 */
public final class ShopAdapter extends BaseRecyclerAdapter {

    public List<Shop> shopList;
    public LinkedHashMap<String, Boolean> itemMap;
    public Context context;

    @Override
    public final int getItemCount() {
        return shopList == null ? 0 : shopList.size();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ShopHolder(LayoutInflater.from(context).inflate(R.layout.view_intro_store_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        ShopHolder holder = (ShopHolder) baseViewHolder;
        final Shop shop = shopList.get(position);
        if (!itemMap.containsKey(shop.getShopId())) {
            itemMap.put(shop.getShopId(), Boolean.TRUE);
        }
        holder.nameText.setText(shop.getShopName());
        holder.nameText.setContentDescription(shop.getShopName());
        holder.addressText.setText(shop.getAddress());
        holder.addressText.setContentDescription(shop.getAddress());
        // The listener is cleared before the state is set, so a recycled row does not report the
        // previous store's change.
        holder.followCheck.setOnCheckedChangeListener(null);
        holder.followCheck.setChecked(Boolean.TRUE.equals(itemMap.get(shop.getShopId())));
        holder.followCheck.setOnCheckedChangeListener((button, checked) -> itemMap.put(shop.getShopId(), checked));
    }

    static final class ShopHolder extends BaseViewHolder {
        final CheckBox followCheck;
        final TextView nameText;
        final TextView addressText;

        ShopHolder(View view) {
            super(view);
            followCheck = view.findViewById(R.id.intro_store_item_check);
            nameText = view.findViewById(R.id.intro_store_item_name);
            addressText = view.findViewById(R.id.intro_store_item_address);
        }
    }
}
