package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/* Info windows of the shop search screen's markers: the map's default window (null from both methods). */
public final class EditorActionHandler implements GoogleMap.InfoWindowAdapter {
    public final ShopSearchFragment fragment;

    public EditorActionHandler(ShopSearchFragment fragment) {
        this.fragment = fragment;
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
