package net.velnebex.passport.android.view.adapter.myshop;

/**
 * Declares no members and serves only as a type.
 */
public interface MyShopMarker {
}
