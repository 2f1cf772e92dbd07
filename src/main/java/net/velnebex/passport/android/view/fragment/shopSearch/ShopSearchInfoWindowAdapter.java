package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/*
 * Info windows of the shop search screen's markers (and, as ShopSearchMapInfoWindowAdapter, of the map
 * screen's): the map's default window (null from both methods).
 */
public class ShopSearchInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public ShopSearchInfoWindowAdapter(ShopSearchFragment fragment) {
    }

    ShopSearchInfoWindowAdapter() {
    }

    @Override
    public final View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public final View getInfoContents(Marker marker) {
        return null;
    }
}
