/*
 * Binds a list of Shop objects to the item_near_shop rows. Each row shows the name, the distance
 * with its accessibility text, and the address. A row's click listener is set on every bind and
 * uses the position and shop of that bind.
 */
package app.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchMapFragment;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchMapItems;

/**
 * Shop rows of the map screen's bottom sheet: name, distance and address. A tap on a row is passed
 * to the map screen (ShopSearchMapItems knows it).
 */
public class NearShopListAdapter extends BaseRecyclerAdapter {
    /**
     * This must be set before the first row is created, because the inflater is built from this
     * context.
     */
    public Context context;
    /**
     * This is a raw list, and every element is cast to Shop when bound. Anything else in it fails
     * at bind time.
     */
    public List items = new ArrayList();

    public NearShopListAdapter() {
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated into the parent without being attached, so the RecyclerView can
        // attach it itself.
        return new NearShopViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_near_shop, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, final int position) {
        NearShopViewHolder holder = (NearShopViewHolder) baseViewHolder;
        final Shop shop = (Shop) items.get(position);
        holder.nameText.setText(shop.getShopName());
        holder.distanceText.setText(shop.getDisplayDistance());
        holder.distanceText.setContentDescription(shop.getDisplayDistanceForAccessibility());
        holder.addressText.setText(shop.getAddress());
        // A new listener replaces the old one on each bind, so a recycled row never reports the
        // shop it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a ShopSearchMapItems adapter carries the map fragment, so on a plain
                // NearShopListAdapter a tap does nothing.
                if (NearShopListAdapter.this instanceof ShopSearchMapItems) {
                    ShopSearchMapFragment.onItemClick(((ShopSearchMapItems) NearShopListAdapter.this).mapFragment, view, position, shop);
                }
            }
        });
    }

    /** Row views of R.layout.item_near_shop. */
    public static final class NearShopViewHolder extends BaseViewHolder {
        public final TextView nameText;
        public final TextView distanceText;
        public final TextView addressText;

        /**
         * The three views are looked up once here and reused on every bind of this row.
         */
        public NearShopViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.text_near_shop_name);
            distanceText = view.findViewById(R.id.text_near_shop_distance);
            addressText = view.findViewById(R.id.text_near_shop_address);
        }
    }
}
