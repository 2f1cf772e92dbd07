package app.shop.adapter;

/* Marker for the shop-row callbacks (ShopSearchCallbacks) held by the shop list adapters. */
public interface ShopCheckinListener {
}
