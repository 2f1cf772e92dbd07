/*
 * Receives load, cancel, gift and success callbacks for a MembershipCardFragment and turns them
 * into UI updates on it. A finished load, a success response, and a cancel in mode 0 refresh the
 * nearby stores. A cancel in any other mode and a failed load only log the caller. A non-empty
 * gift list makes the coupon button visible.
 */
package net.velnebex.passport.android.view.fragment.membershipcard;

import android.view.View;

import app.dispatch.GiftListener;
import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public final class MembershipCardCallback implements LoadCallback, GiftListener {

    public final int mode;
    public final MembershipCardFragment fragment;

    public MembershipCardCallback(MembershipCardFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        AppUtils.logCaller();
        MembershipCardFragment.refreshNearbyStores(fragment);
    }

    @Override
    public final void onCancel() {
        // Only mode 0 refreshes on cancel; every other mode just logs.
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                MembershipCardFragment.refreshNearbyStores(fragment);
                break;
            default:
                AppUtils.logCaller();
                break;
        }
    }

    @Override
    public void onLoadFailed() {
        AppUtils.logCaller();
    }

    @Override
    public void onGiftsLoaded(ArrayList gifts) {
        AppUtils.logCaller();
        // The coupon button is only ever shown here, never hidden, so an empty list leaves it as
        // it was.
        if (gifts.size() > 0) {
            MembershipCardFragment.getCouponButton(fragment).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        AppUtils.logCaller();
        MembershipCardFragment.refreshNearbyStores(fragment);
    }
}
