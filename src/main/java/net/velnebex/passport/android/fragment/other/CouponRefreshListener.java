/*
 * Turns gift-loading and barcode-area callbacks into one call, CouponFragment.receiveGiftData, on
 * the held fragment. A successful load passes the loaded list, and failure or cancel pass a new
 * empty list. Each callback first logs its caller through AppUtils.logCaller.
 */
package net.velnebex.passport.android.fragment.other;

import app.dispatch.GiftListener;
import app.barcode.BarcodeAreaListener;

import java.util.ArrayList;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public final class CouponRefreshListener implements GiftListener, BarcodeAreaListener {

    public final CouponFragment fragment;

    public CouponRefreshListener(final CouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadFailed() {
        AppUtils.logCaller();
        // onLoadFailed and onCancel both hand the fragment an empty list. Only onGiftsLoaded passes
        // real coupons.
        final ArrayList couponList = new ArrayList<>();
        CouponFragment.receiveGiftData(this.fragment, couponList);
    }

    @Override
    public void onGiftsLoaded(final ArrayList coupons) {
        AppUtils.logCaller();
        // The coupons list is passed through as given, with no check or copy, so the fragment
        // receives exactly what the loader supplied.
        CouponFragment.receiveGiftData(this.fragment, coupons);
    }

    @Override
    public void onCancel() {
        AppUtils.logCaller();
        final ArrayList couponList = new ArrayList<>();
        CouponFragment.receiveGiftData(this.fragment, couponList);
    }
}
