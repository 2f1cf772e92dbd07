package net.velnebex.passport.android.view.fragment.shopSearch;

/* Info windows of the map screen's markers: as on the shop search screen (EditorActionHandler). */
public final class GiftCouponManager extends EditorActionHandler {

    public GiftCouponManager(ShopSearchMapFragment fragment) {
    }
}
