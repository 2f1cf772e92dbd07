package net.velnebex.passport.android.view.fragment.shopSearch;

/* Info windows of the map screen's markers: as on the shop search screen (ShopSearchInfoWindowAdapter). */
public final class ShopSearchMapInfoWindowAdapter extends ShopSearchInfoWindowAdapter {

    public ShopSearchMapInfoWindowAdapter(ShopSearchMapFragment fragment) {
    }
}
