// Stand-in for the map that Google Play services renders behind a GoogleMap (the maps SDK's
// IGoogleMapDelegate, with its marker, UI settings, projection, camera update and icon factories).
// Where the Play services app is missing (as under Robolectric) SupportMapFragment.getMapAsync never
// calls back; MujiMapFragment then hands out `new GoogleMap(delegate)` on this class instead. Nothing
// is drawn: it keeps the state the app sets and reads (markers, camera, padding, UI settings) and
// the map click listener, so that a tap on the map can be fired.
// Members the app does not call throw UnsupportedOperationException.
package com.google.android.gms.maps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzx;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.ILocationSourceDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public final class StandInMapDelegate implements IGoogleMapDelegate {

    /** The map most recently created, for tests. */
    public static StandInMapDelegate latest;

    /** The map the app's code receives. */
    public final GoogleMap map = new GoogleMap(this);

    /** Markers on the map (added and neither removed nor cleared), in the order added. */
    public final List<StandInMarker> markers = new ArrayList<>();

    /**
     * Camera position last set through moveCamera/animateCamera (CameraUpdateFactory
     * .newCameraPosition); before that the SDK's start, (0, 0) at zoom 0.
     */
    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    /** Whether the last camera update came through animateCamera (true) or moveCamera (false). */
    public boolean cameraAnimated;
    /** Padding left, top, right, bottom. */
    public final int[] padding = new int[4];
    public boolean myLocationEnabled;
    public boolean indoorEnabled = true;
    public final StandInUiSettings uiSettings = new StandInUiSettings();

    // The map click listener as GoogleMap wraps it; fired by fireMapClick.
    private com.google.android.gms.maps.internal.zzal mapClickListener;

    private int nextMarkerId;

    public StandInMapDelegate() {
        // The factories the app calls (CameraUpdateFactory, BitmapDescriptorFactory) are set up by
        // Play services when a real map loads; here they are set up with this map.
        CameraUpdateFactory.zza(new StandInCameraUpdates());
        BitmapDescriptorFactory.zza(new StandInIcons());
        latest = this;
    }

    /** True where the Play services app is not installed, so the real map cannot load. */
    public static boolean isNeeded(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** A tap on the map at the given point. */
    public void fireMapClick(LatLng point) {
        try {
            if (mapClickListener != null) {
                mapClickListener.zzb(point);
            }
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    private static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not used by the app; no map renderer here");
    }

    // ---- what the app calls ----

    @Override
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    @Override
    public void moveCamera(IObjectWrapper update) {
        // Any wrapped object is taken here as the new CameraPosition, with no check. Only updates
        // from CameraUpdateFactory.newCameraPosition carry one, because the other factory methods
        // of this stub throw; the real map accepts every kind of CameraUpdate.
        cameraPosition = ObjectWrapper.unwrap(update);
        cameraAnimated = false;
    }

    @Override
    public void animateCamera(IObjectWrapper update) {
        // The camera lands on the target at once, so getCameraPosition answers the target straight
        // after this call. On the real map the position moves over the animation's duration.
        cameraPosition = ObjectWrapper.unwrap(update);
        cameraAnimated = true;
    }

    @Override
    public void clear() {
        for (StandInMarker marker : markers) {
            marker.removed = true;
        }
        markers.clear();
    }

    @Override
    public zzx addMarker(MarkerOptions options) {
        StandInMarker marker = new StandInMarker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    @Override
    public IProjectionDelegate getProjection() {
        return new StandInProjection(this);
    }

    @Override
    public IUiSettingsDelegate getUiSettings() {
        return uiSettings;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // No location permission is checked here, unlike the real GoogleMap, which throws
        // SecurityException when the app lacks it.
        myLocationEnabled = enabled;
    }

    @Override
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Override
    public boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        // Always true here; on the real map the result tells whether indoor mode could be enabled.
        return true;
    }

    @Override
    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    // No renderer here draws an info window or fires a marker or camera event, so those
    // listeners are taken and not kept.
    @Override public void setInfoWindowAdapter(com.google.android.gms.maps.internal.zzi adapter) { }
    @Override public void setOnMarkerClickListener(com.google.android.gms.maps.internal.zzat listener) { }
    @Override public void setOnInfoWindowClickListener(com.google.android.gms.maps.internal.zzad listener) { }
    @Override public void setOnMapClickListener(com.google.android.gms.maps.internal.zzal listener) { mapClickListener = listener; }
    @Override public void setOnCameraMoveStartedListener(com.google.android.gms.maps.internal.zzv listener) { }
    @Override public void setOnCameraIdleListener(com.google.android.gms.maps.internal.zzp listener) { }

    @Override
    public IBinder asBinder() {
        return null;
    }

    // ---- not used by the app ----

    @Override public float getMaxZoomLevel() { throw unused(); }
    @Override public float getMinZoomLevel() { throw unused(); }
    @Override public int getMapType() { throw unused(); }
    @Override public Location getMyLocation() { throw unused(); }
    @Override public void onCreate(Bundle bundle) { throw unused(); }
    @Override public void onDestroy() { throw unused(); }
    @Override public void onEnterAmbient(Bundle bundle) { throw unused(); }
    @Override public void onExitAmbient() { throw unused(); }
    @Override public void onLowMemory() { throw unused(); }
    @Override public void onPause() { throw unused(); }
    @Override public void onResume() { throw unused(); }
    @Override public void onSaveInstanceState(Bundle bundle) { throw unused(); }
    @Override public void onStart() { throw unused(); }
    @Override public void onStop() { throw unused(); }
    @Override public void resetMinMaxZoomPreference() { throw unused(); }
    @Override public void setBuildingsEnabled(boolean enabled) { throw unused(); }
    @Override public void setContentDescription(String description) { throw unused(); }
    @Override public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) { throw unused(); }
    @Override public void setLocationSource(ILocationSourceDelegate source) { throw unused(); }
    @Override public void setMapType(int type) { throw unused(); }
    @Override public void setMaxZoomPreference(float zoom) { throw unused(); }
    @Override public void setMinZoomPreference(float zoom) { throw unused(); }
    @Override public void setTrafficEnabled(boolean enabled) { throw unused(); }
    @Override public void setWatermarkEnabled(boolean enabled) { throw unused(); }
    @Override public void stopAnimation() { throw unused(); }
    @Override public boolean isBuildingsEnabled() { throw unused(); }
    @Override public boolean isTrafficEnabled() { throw unused(); }
    @Override public boolean setMapStyle(MapStyleOptions style) { throw unused(); }
    @Override public boolean useViewLifecycleWhenInFragment() { throw unused(); }
    @Override public com.google.android.gms.internal.maps.zzl addCircle(CircleOptions options) { throw unused(); }
    @Override public com.google.android.gms.internal.maps.zzo addGroundOverlay(GroundOverlayOptions options) { throw unused(); }
    @Override public com.google.android.gms.internal.maps.zzr getFocusedBuilding() { throw unused(); }
    @Override public com.google.android.gms.internal.maps.zzaa addPolygon(PolygonOptions options) { throw unused(); }
    @Override public com.google.android.gms.internal.maps.zzad addPolyline(PolylineOptions options) { throw unused(); }
    @Override public com.google.android.gms.internal.maps.zzag addTileOverlay(TileOverlayOptions options) { throw unused(); }
    @Override public void animateCameraWithCallback(IObjectWrapper update, com.google.android.gms.maps.internal.zzd callback) { throw unused(); }
    @Override public void animateCameraWithDurationAndCallback(IObjectWrapper update, int duration, com.google.android.gms.maps.internal.zzd callback) { throw unused(); }
    @Override public void getMapAsync(com.google.android.gms.maps.internal.zzar callback) { throw unused(); }
    @Override public void setOnCameraChangeListener(com.google.android.gms.maps.internal.zzn listener) { throw unused(); }
    @Override public void setOnCameraMoveCanceledListener(com.google.android.gms.maps.internal.zzr listener) { throw unused(); }
    @Override public void setOnCameraMoveListener(com.google.android.gms.maps.internal.zzt listener) { throw unused(); }
    @Override public void setOnCircleClickListener(com.google.android.gms.maps.internal.zzx listener) { throw unused(); }
    @Override public void setOnGroundOverlayClickListener(com.google.android.gms.maps.internal.zzz listener) { throw unused(); }
    @Override public void setOnIndoorStateChangeListener(com.google.android.gms.maps.internal.zzab listener) { throw unused(); }
    @Override public void setOnInfoWindowCloseListener(com.google.android.gms.maps.internal.zzaf listener) { throw unused(); }
    @Override public void setOnInfoWindowLongClickListener(com.google.android.gms.maps.internal.zzah listener) { throw unused(); }
    @Override public void setOnMapLoadedCallback(com.google.android.gms.maps.internal.zzan callback) { throw unused(); }
    @Override public void setOnMapLongClickListener(com.google.android.gms.maps.internal.zzap listener) { throw unused(); }
    @Override public void setOnMarkerDragListener(com.google.android.gms.maps.internal.zzav listener) { throw unused(); }
    @Override public void setOnMyLocationButtonClickListener(com.google.android.gms.maps.internal.zzax listener) { throw unused(); }
    @Override public void setOnMyLocationChangeListener(com.google.android.gms.maps.internal.zzaz listener) { throw unused(); }
    @Override public void setOnMyLocationClickListener(com.google.android.gms.maps.internal.zzbb listener) { throw unused(); }
    @Override public void setOnPoiClickListener(com.google.android.gms.maps.internal.zzbd listener) { throw unused(); }
    @Override public void setOnPolygonClickListener(com.google.android.gms.maps.internal.zzbf listener) { throw unused(); }
    @Override public void setOnPolylineClickListener(com.google.android.gms.maps.internal.zzbh listener) { throw unused(); }
    @Override public void snapshot(com.google.android.gms.maps.internal.zzbu callback, IObjectWrapper bitmap) { throw unused(); }
    @Override public void snapshotForTest(com.google.android.gms.maps.internal.zzbu callback) { throw unused(); }

    /** A marker on the stand-in map (the SDK's marker delegate behind a Marker). */
    public static final class StandInMarker implements zzx {
        public final StandInMapDelegate owner;
        public final String id;
        /** The options the app added the marker with (title, position, icon ...). */
        public final MarkerOptions options;
        public LatLng position;
        public String title;
        public boolean visible;
        public boolean infoWindowShown;
        public boolean removed;
        private IObjectWrapper tag = ObjectWrapper.wrap(null);

        StandInMarker(StandInMapDelegate owner, String id, MarkerOptions options) {
            this.owner = owner;
            this.id = id;
            this.options = options;
            this.position = options.getPosition();
            this.title = options.getTitle();
            this.visible = options.isVisible();
        }

        @Override public int zzg() { return id.hashCode(); }
        @Override public IObjectWrapper zzh() { return tag; }
        @Override public LatLng zzi() { return position; }
        @Override public String zzj() { return id; }
        @Override public String zzl() { return title; }

        /** hideInfoWindow */
        @Override
        public void zzm() {
            infoWindowShown = false;
        }

        /** remove */
        @Override
        public void zzn() {
            removed = true;
            owner.markers.remove(this);
        }

        /** setTag */
        @Override
        public void zzx(IObjectWrapper tag) {
            this.tag = tag;
        }

        /** setVisible */
        @Override
        public void zzz(boolean visible) {
            this.visible = visible;
        }

        /** showInfoWindow: one info window is shown at a time. */
        @Override
        public void zzB() {
            for (StandInMarker marker : owner.markers) {
                marker.infoWindowShown = false;
            }
            infoWindowShown = true;
        }

        /** equals */
        @Override
        public boolean zzC(zzx other) {
            return this == other;
        }

        @Override public boolean zzF() { return infoWindowShown; }
        @Override public boolean zzG() { return visible; }

        @Override public IBinder asBinder() { return null; }

        @Override public float zzd() { throw unused(); }
        @Override public float zze() { throw unused(); }
        @Override public float zzf() { throw unused(); }
        @Override public String zzk() { throw unused(); }
        @Override public void zzo(float alpha) { throw unused(); }
        @Override public void zzp(float u, float v) { throw unused(); }
        @Override public void zzq(boolean draggable) { throw unused(); }
        @Override public void zzr(boolean flat) { throw unused(); }
        @Override public void zzs(IObjectWrapper icon) { throw unused(); }
        @Override public void zzt(float u, float v) { throw unused(); }
        @Override public void zzu(LatLng position) { throw unused(); }
        @Override public void zzv(float rotation) { throw unused(); }
        @Override public void zzw(String snippet) { throw unused(); }
        @Override public void zzy(String title) { throw unused(); }
        @Override public void zzA(float zIndex) { throw unused(); }
        @Override public boolean zzD() { throw unused(); }
        @Override public boolean zzE() { throw unused(); }
    }

    /** UI settings (UiSettings' delegate); the SDK's defaults are on. */
    public static final class StandInUiSettings implements IUiSettingsDelegate {
        public boolean compassEnabled = true;
        public boolean mapToolbarEnabled = true;
        public boolean myLocationButtonEnabled = true;

        @Override public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }
        @Override public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
        @Override public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }
        @Override public boolean isCompassEnabled() { return compassEnabled; }
        @Override public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }
        @Override public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
        @Override public IBinder asBinder() { return null; }

        @Override public void setAllGesturesEnabled(boolean enabled) { throw unused(); }
        @Override public void setIndoorLevelPickerEnabled(boolean enabled) { throw unused(); }
        @Override public void setRotateGesturesEnabled(boolean enabled) { throw unused(); }
        @Override public void setScrollGesturesEnabled(boolean enabled) { throw unused(); }
        @Override public void setScrollGesturesEnabledDuringRotateOrZoom(boolean enabled) { throw unused(); }
        @Override public void setTiltGesturesEnabled(boolean enabled) { throw unused(); }
        @Override public void setZoomControlsEnabled(boolean enabled) { throw unused(); }
        @Override public void setZoomGesturesEnabled(boolean enabled) { throw unused(); }
        @Override public boolean isIndoorLevelPickerEnabled() { throw unused(); }
        @Override public boolean isRotateGesturesEnabled() { throw unused(); }
        @Override public boolean isScrollGesturesEnabled() { throw unused(); }
        @Override public boolean isScrollGesturesEnabledDuringRotateOrZoom() { throw unused(); }
        @Override public boolean isTiltGesturesEnabled() { throw unused(); }
        @Override public boolean isZoomControlsEnabled() { throw unused(); }
        @Override public boolean isZoomGesturesEnabled() { throw unused(); }
    }

    /**
     * Projection (Projection's delegate). Without a renderer there is no viewport, so the visible
     * region shrinks to the camera target: its bounds' centre is the target.
     */
    static final class StandInProjection implements IProjectionDelegate {
        private final StandInMapDelegate map;

        StandInProjection(StandInMapDelegate map) {
            this.map = map;
        }

        @Override
        public VisibleRegion getVisibleRegion() {
            LatLng target = map.cameraPosition.target;
            return new VisibleRegion(target, target, target, target, new LatLngBounds(target, target));
        }

        @Override public IObjectWrapper toScreenLocation(LatLng point) { throw unused(); }
        @Override public LatLng fromScreenLocation(IObjectWrapper point) { throw unused(); }
        @Override public IBinder asBinder() { return null; }
    }

    /** CameraUpdateFactory's delegate: an update carries the CameraPosition it moves to. */
    static final class StandInCameraUpdates implements ICameraUpdateFactoryDelegate {
        @Override
        public IObjectWrapper newCameraPosition(CameraPosition position) {
            return ObjectWrapper.wrap(position);
        }

        @Override public IObjectWrapper newLatLng(LatLng point) { throw unused(); }
        @Override public IObjectWrapper newLatLngBounds(LatLngBounds bounds, int padding) { throw unused(); }
        @Override public IObjectWrapper newLatLngBoundsWithSize(LatLngBounds bounds, int width, int height, int padding) { throw unused(); }
        @Override public IObjectWrapper newLatLngZoom(LatLng point, float zoom) { throw unused(); }
        @Override public IObjectWrapper scrollBy(float x, float y) { throw unused(); }
        @Override public IObjectWrapper zoomBy(float amount) { throw unused(); }
        @Override public IObjectWrapper zoomByWithFocus(float amount, int x, int y) { throw unused(); }
        @Override public IObjectWrapper zoomIn() { throw unused(); }
        @Override public IObjectWrapper zoomOut() { throw unused(); }
        @Override public IObjectWrapper zoomTo(float zoom) { throw unused(); }
        @Override public IBinder asBinder() { return null; }
    }

    /** BitmapDescriptorFactory's delegate: an icon from a resource carries its resource id. */
    static final class StandInIcons implements com.google.android.gms.internal.maps.zzi {
        /** fromResource */
        @Override
        public IObjectWrapper zzj(int resourceId) {
            return ObjectWrapper.wrap(resourceId);
        }

        @Override public IObjectWrapper zzd() { throw unused(); }
        @Override public IObjectWrapper zze(float hue) { throw unused(); }
        @Override public IObjectWrapper zzf(String asset) { throw unused(); }
        @Override public IObjectWrapper zzg(Bitmap bitmap) { throw unused(); }
        @Override public IObjectWrapper zzh(String file) { throw unused(); }
        @Override public IObjectWrapper zzi(String path) { throw unused(); }
        @Override public IBinder asBinder() { return null; }
    }
}
