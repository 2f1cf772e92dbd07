/*
 * Passes the location from a last-location task to a LocationProvider, with kind choosing between
 * the provider's lastLocationListener and the provider's own onLastLocation.
 */
package task;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

import location.LocationProvider;

/**
 * Success listener of a last-location task. Kind 6: the map screen's lastLocationListener; kind 7:
 * the provider's own callback.
 */
public final class TaskSuccessListener implements OnSuccessListener<Location> {
    public final int kind;
    public final Object target;

    public TaskSuccessListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(Location location) {
        // Only kind 6 goes to the listener; every other kind, not just 7, falls to onLastLocation.
        // Both branches cast target to LocationProvider, so any other target throws
        // ClassCastException.
        switch (this.kind) {
            case 6:
                ((LocationProvider) this.target).lastLocationListener.onLastLocationResult(location);
                return;
            default:
                ((LocationProvider) this.target).onLastLocation(location);
        }
    }
}
