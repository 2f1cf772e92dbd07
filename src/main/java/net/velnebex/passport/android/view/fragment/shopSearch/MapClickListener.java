/*
 * Opens the full map screen when the embedded map is tapped. Each tap pushes a new
 * ShopSearchMapFragment onto the host and marks the next page as open; the tapped position is
 * ignored.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class MapClickListener implements GoogleMap.OnMapClickListener {
    public final ShopSearchMapReadyCallback host;

    public MapClickListener(ShopSearchMapReadyCallback host) {
        this.host = host;
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        ShopSearchMapReadyCallback mapReadyCallback = this.host;
        mapReadyCallback.fragmentHost.pushFragment(new ShopSearchMapFragment());
        mapReadyCallback.fragmentHost.isNextPageOpen = true;
    }
}
