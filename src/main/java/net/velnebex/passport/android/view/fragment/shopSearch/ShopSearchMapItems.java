package net.velnebex.passport.android.view.fragment.shopSearch;

import android.content.Context;

import java.util.ArrayList;

import app.shop.adapter.NearShopListAdapter;

/**
 * Near-shop list adapter for the map screen. The constructor calls the empty super constructor,
 * then fills the inherited context and items fields and keeps the map fragment.
 */
public final class ShopSearchMapItems extends NearShopListAdapter {
    public final ShopSearchMapFragment mapFragment;

    public ShopSearchMapItems(ShopSearchMapFragment localShopSearchMapFragment, Context context, ArrayList shopData) {
        super();
        this.mapFragment = localShopSearchMapFragment;
        this.context = context;
        this.items = shopData;
    }
}
