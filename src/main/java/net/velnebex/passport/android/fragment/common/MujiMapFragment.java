package net.velnebex.passport.android.fragment.common;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;

/* The app's map view fragment: a SupportMapFragment, optionally with map options. */
public class MujiMapFragment extends SupportMapFragment {

    public MujiMapFragment() {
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
