package net.velnebex.passport.android.view.fragment.shopSearch;

import com.google.android.gms.maps.GoogleMap;

/**
 * Marks the start of any camera move, whatever its reason code, by raising the flag that
 * ShopSearchMapCameraIdleListener checks and clears when the camera comes to rest.
 */
public final class ShopSearchMapCameraMoveListener implements GoogleMap.OnCameraMoveStartedListener {
    public final ShopSearchMapFragment mapFragment;

    public ShopSearchMapCameraMoveListener(ShopSearchMapFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        ShopSearchMapFragment.setCameraMoveStart(this.mapFragment, true);
    }
}
