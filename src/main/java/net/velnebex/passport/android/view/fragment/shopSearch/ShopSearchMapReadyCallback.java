package net.velnebex.passport.android.view.fragment.shopSearch;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Sets up the shop search screen's small map once it is ready: camera on the location, marker and
 * info-window handling by the screen, a tap opens the full map; then the check-in shops are shown
 * with their markers.
 */
public final class ShopSearchMapReadyCallback implements OnMapReadyCallback {
    public final ShopSearchFragment fragmentHost;
    public final boolean isOnceCalled;
    public final Location location;

    public ShopSearchMapReadyCallback(ShopSearchFragment fragmentHost, boolean isOnceCalled, Location location) {
        this.fragmentHost = fragmentHost;
        this.isOnceCalled = isOnceCalled;
        this.location = location;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        ShopSearchFragment fragment = this.fragmentHost;
        ShopSearchFragment.setGoogleMap(fragment, googleMap);
        // Without a location (error path) the camera stays where the map put it.
        if (this.location != null) {
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(new LatLng(this.location.getLatitude(), this.location.getLongitude()));
            builder.zoom(15.0f);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
        googleMap.setOnMarkerClickListener(fragment);
        googleMap.setOnInfoWindowClickListener(fragment);
        googleMap.setInfoWindowAdapter(fragment.infoWindowAdapter);
        googleMap.setOnMapClickListener(new MapClickListener(this));
        ShopSearchFragment.showCheckInShops(fragment, ShopSearchFragment.getCheckInShopList(fragment));
    }
}
