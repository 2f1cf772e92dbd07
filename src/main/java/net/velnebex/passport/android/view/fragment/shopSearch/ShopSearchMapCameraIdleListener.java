package net.velnebex.passport.android.view.fragment.shopSearch;

import com.google.android.gms.maps.GoogleMap;

/**
 * Reports a finished camera move to the map fragment. onCameraStopped runs only when the flag set
 * by ShopSearchMapCameraMoveListener is up, so idle events with no move since the last one are
 * ignored.
 */
public final class ShopSearchMapCameraIdleListener implements GoogleMap.OnCameraIdleListener {
    public final ShopSearchMapFragment mapFragment;

    public ShopSearchMapCameraIdleListener(ShopSearchMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onCameraIdle() {
        if (ShopSearchMapFragment.getCameraMoveStart(this.mapFragment))
            ShopSearchMapFragment.onCameraStopped(this.mapFragment);
        // The flag is cleared on every idle, so the next report needs a new move start.
        ShopSearchMapFragment.setCameraMoveStart(this.mapFragment, false);
    }
}
