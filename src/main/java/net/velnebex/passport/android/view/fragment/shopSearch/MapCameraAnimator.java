/*
 * Animates a ShopSearchMapFragment's map back to a remembered view. The first run stores the
 * current visible-region center and camera position in the fragment. Every run then animates to
 * that stored center with the stored zoom, bearing and tilt.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import listener.BottomSheetStateListener;

public final class MapCameraAnimator implements Runnable {
    public final BottomSheetStateListener holder;

    public MapCameraAnimator(BottomSheetStateListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // The center is captured only while none is stored, so later runs return to the first
        // saved point and not to where the map is now.
        if (ShopSearchMapFragment.getViewCenterLatLng((ShopSearchMapFragment)this.holder.owner) == null) {
            ShopSearchMapFragment.setViewCenterLatLng((ShopSearchMapFragment)this.holder.owner, ShopSearchMapFragment.getMap((ShopSearchMapFragment)this.holder.owner).getProjection().getVisibleRegion().latLngBounds.getCenter());
        }
        // The camera position is kept the same way, so its zoom, bearing and tilt stay as they
        // were when it was first captured.
        if (ShopSearchMapFragment.getViewCameraPosition((ShopSearchMapFragment)this.holder.owner) == null) {
            ShopSearchMapFragment.setViewCameraPosition((ShopSearchMapFragment)this.holder.owner, ShopSearchMapFragment.getMap((ShopSearchMapFragment)this.holder.owner).getCameraPosition());
        }
        // Both values are non-null after the checks above, and the target is copied from the
        // stored center's coordinates.
        LatLng location = new LatLng(ShopSearchMapFragment.getViewCenterLatLng((ShopSearchMapFragment)this.holder.owner).latitude, ShopSearchMapFragment.getViewCenterLatLng((ShopSearchMapFragment)this.holder.owner).longitude);
        CameraPosition.Builder cameraPositionBuilder = new CameraPosition.Builder();
        cameraPositionBuilder.target(location);
        cameraPositionBuilder.zoom(ShopSearchMapFragment.getViewCameraPosition((ShopSearchMapFragment)this.holder.owner).zoom);
        cameraPositionBuilder.bearing(ShopSearchMapFragment.getViewCameraPosition((ShopSearchMapFragment)this.holder.owner).bearing);
        cameraPositionBuilder.tilt(ShopSearchMapFragment.getViewCameraPosition((ShopSearchMapFragment)this.holder.owner).tilt);
        // animateCamera moves the view smoothly to the built position rather than jumping there.
        ShopSearchMapFragment.getMap((ShopSearchMapFragment)this.holder.owner).animateCamera(CameraUpdateFactory.newCameraPosition(cameraPositionBuilder.build()));
    }
}
