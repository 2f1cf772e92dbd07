package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

/**
 * Click handler for the map screen. Mode 0 only closes the detail view, and any other mode also
 * requests nearby stores around the current camera target.
 */
public final class ShopSearchMapClickListener implements View.OnClickListener {
    public final int mode;
    public final ShopSearchMapFragment mapFragment;

    public ShopSearchMapClickListener(ShopSearchMapFragment mapFragment, int mode) {
        this.mode = mode;
        this.mapFragment = mapFragment;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
            case 0: ShopSearchMapFragment.closeDetailView(this.mapFragment); break;
            default:
                ShopSearchMapFragment.closeDetailView(this.mapFragment);
                // The camera target is the map's center, so the search follows where the user has
                // panned and not the device's location.
                LatLng location = ShopSearchMapFragment.getMap(this.mapFragment).getCameraPosition().target;
                ShopSearchMapFragment.requestNearbyStores(this.mapFragment, location.latitude, location.longitude);
        }
    }
}
