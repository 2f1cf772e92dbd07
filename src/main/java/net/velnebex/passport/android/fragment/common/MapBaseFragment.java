/*
 * Adds a map to LocationBaseFragment. getMapArea inflates the map layout and, when Play services
 * report success or StandInMapDelegate is needed, adds a MujiMapFragment child under
 * TAG_MAP_FRAGMENT; otherwise it shows the not-available view and the Play services error dialog.
 * onResume finds that child by tag and asks for the map, and onMapReady centres the camera at zoom
 * 14 on the location cached in preferences by LocationBaseFragment, or on the Tokyo default.
 * Subclasses still implement the location callbacks.
 */
package net.velnebex.passport.android.fragment.common;

import androidx.lifecycle.viewmodel.CreationExtras;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.StandInMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import net.velnebex.passport.android.R;

import ui.SearchTouchListener;

/*
 * ロケーション情報と地図表示を行う場合に使う
 * LocationBaseFragmentのonLocationChangedCallを実装する必要がある。
 *
 * 【実装上の注意】
 * 外部サービスを使うので、使用をしない場合には disconnect() を忘れずに呼ぶ。
 *
 */
public abstract class MapBaseFragment extends LocationBaseFragment implements
	OnMapReadyCallback {

    /**
     * Shared by the add in getMapArea and the lookup in onResume, so both must use this one tag.
     */
    protected static final String TAG_MAP_FRAGMENT = "MapFragment";

    /**
     * Passes null options, which makes getMapArea create the map fragment without options.
     */
    public View getMapArea(LayoutInflater inflater, ViewGroup container) {
	return getMapArea(inflater, container, null);
    }

    public View getMapArea(LayoutInflater inflater,
	    ViewGroup container,
	    GoogleMapOptions options) {
	// Inflated with no parent, so the caller attaches the returned view itself.
	View v = inflater.inflate(R.layout.fragment_map, null);

	final View view = v.findViewById(R.id.map_layout);
	// The touch listener goes on the map_layout child, not on the returned root.
	view.setOnTouchListener(new SearchTouchListener(3, container));

	// The map child is added when Play services are available, or where they are missing and the
	// stand-in map answers instead. Otherwise the error dialog uses the status code as its request
	// code.
	if (getGooglePlayServicesStatus() == ConnectionResult.SUCCESS || StandInMapDelegate.isNeeded(getActivity())) {
	    v.findViewById(R.id.not_available_view).setVisibility(View.GONE);

	    // MapFragment作成
	    MujiMapFragment mapFragment = null;
	    if (options != null) {
		mapFragment = MujiMapFragment.newInstance(options);
	    } else {
		mapFragment = MujiMapFragment.newInstance();
	    }
	    // Added under TAG_MAP_FRAGMENT so that onResume can find it again. A child restored after
	    // recreation is kept and not added again.
	    if (getChildFragmentManager().findFragmentByTag(TAG_MAP_FRAGMENT) == null) {
		getChildFragmentManager()
			.beginTransaction()
			.add(R.id.mapView, mapFragment, TAG_MAP_FRAGMENT)
			.commit();
	    }
	} else {
	    // Hiding mapView and showing not_available_view leaves a usable layout without a map.
	    v.findViewById(R.id.not_available_view).setVisibility(View.VISIBLE);
	    v.findViewById(R.id.mapView).setVisibility(View.GONE);
	    GooglePlayServicesUtil
		.getErrorDialog(getGooglePlayServicesStatus(), getActivity(),
		    getGooglePlayServicesStatus())
		.show();
	}
	return v;
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
	return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
	// Precondition: the fragment is attached, since the context comes from getActivity().
	Context context = getActivity();
	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	// Same keys and Tokyo defaults as LocationBaseFragment.onLocationChangedToDefault, so the map
	// opens on the newest saved fix.
	String savedLatitude = pref.getString("cacheLatitude", context.getString(R.string.latitude_tokyo));
	String savedLongitude = pref.getString("cacheLongitude", context.getString(R.string.longitude_tokyo));
	Location location = new Location("cash");
	location.setLatitude(Double.parseDouble(savedLatitude));
	location.setLongitude(Double.parseDouble(savedLongitude));

	// 地図の中心を設定
	LatLng current = new LatLng(location.getLatitude(),
	    location.getLongitude());
	// moveCamera repositions at once, without animation.
	googleMap.moveCamera(CameraUpdateFactory
	    .newCameraPosition(new CameraPosition.Builder().target(current)
		.zoom(14).build()));
    }

    @Override
    public void onResume() {
	super.onResume();
	// MapFragment取得
	Fragment fragment = getChildFragmentManager().findFragmentByTag(
	    TAG_MAP_FRAGMENT);
	// No child exists when getMapArea took the not-available branch or has not run, and then no
	// map is requested.
	if (fragment != null) {
	    MujiMapFragment mapFragment = (MujiMapFragment) fragment;
	    // Called on each resume, so onMapReady recentres the camera on the cached location every
	    // time the fragment resumes.
	    mapFragment.getMapAsync(this);
	}
    }
}
