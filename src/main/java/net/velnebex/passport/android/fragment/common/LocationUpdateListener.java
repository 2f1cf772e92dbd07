package net.velnebex.passport.android.fragment.common;

import android.location.Location;
import android.view.View;

import com.google.android.gms.location.LocationListener;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * Receives the location updates of a LocationBaseFragment: a fix cancels the timeout, hides the
 * loading view and is handed to the fragment as a fresh (not cached) location. A fragment that
 * wants one fix only (ConnectType.ONCE) is disconnected after it.
 */
public final class LocationUpdateListener implements LocationListener {

    public final LocationBaseFragment fragment;

    public LocationUpdateListener(LocationBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        AppUtils.logCaller();
        if (LocationBaseFragment.getTimeOutTimer(fragment) != null) {
            LocationBaseFragment.getTimeOutTimer(fragment).cancel();
        }
        if (LocationBaseFragment.getLoadingMap(fragment) != null) {
            LocationBaseFragment.getLoadingMap(fragment).setVisibility(View.GONE);
        }
        fragment.onLocationChangedCall(location, false);
        if (LocationBaseFragment.getConnectType(fragment) == LocationBaseFragment.ConnectType.ONCE) {
            LocationBaseFragment.disconnectFragment(fragment);
        }
    }
}
