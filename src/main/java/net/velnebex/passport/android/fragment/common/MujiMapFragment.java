package net.velnebex.passport.android.fragment.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.StandInMapDelegate;
import com.google.android.gms.maps.SupportMapFragment;

/* The app's map view fragment: a SupportMapFragment, optionally with map options. */
public class MujiMapFragment extends SupportMapFragment {

    /** The stand-in map handed out where Play services are missing (tests); one per fragment. */
    public StandInMapDelegate standInMap;

    public MujiMapFragment() {
    }

    /** Where the Play services app is missing the real map never calls back: a stand-in map does. */
    @Override
    public void getMapAsync(OnMapReadyCallback callback) {
        Context context = getContext();
        if (context == null || !StandInMapDelegate.isNeeded(context)) {
            super.getMapAsync(callback);
            return;
        }
        if (standInMap == null) {
            standInMap = new StandInMapDelegate();
        }
        GoogleMap map = standInMap.map;
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    public static MujiMapFragment newInstance() {
        return new MujiMapFragment();
    }

    public static MujiMapFragment newInstance(GoogleMapOptions options) {
        MujiMapFragment fragment = new MujiMapFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("MapOptions", options);
        fragment.setArguments(arguments);
        return fragment;
    }
}
