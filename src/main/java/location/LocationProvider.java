package location;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.StandInLocationClient;

import task.TaskSuccessListener;

/**
 * Wrapper of the fused location client. The map screen sets the fields itself and receives the
 * last fix (lastLocationListener) and the updates (locationResultListener); the other screens
 * build it with a LocationCallback and start/stop it, and get every fix through
 * onLocationChangedCall. Without the location permission the callback gets null.
 */
public class LocationProvider extends com.google.android.gms.location.LocationCallback {

    public Context context;
    public LastLocationListener lastLocationListener;
    public LocationResultListener locationResultListener;
    public FusedLocationProviderClient client;
    public LocationCallback callback;

    public LocationProvider() {
    }

    public LocationProvider(Context context, LocationCallback callback) {
        this.context = context;
        this.callback = callback;
        this.client = StandInLocationClient.clientFor(context);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (locationResultListener != null) {
            locationResultListener.onLocationResult(locationResult);
        }
        if (callback != null) {
            callback.onLocationChangedCall(locationResult.getLastLocation());
        }
    }

    /** Delivers the last known fix, then the updates (every 5 s, at most every 1 s). */
    public void start() {
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onLocationChangedCall(null);
            }
            return;
        }
        LocationRequest request = new LocationRequest();
        request.setInterval(5000L);
        request.setFastestInterval(1000L);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        client.getLastLocation().addOnSuccessListener(new TaskSuccessListener(7, this));
        client.requestLocationUpdates(request, this, Looper.getMainLooper());
    }

    public void stop() {
        if (client != null) {
            client.removeLocationUpdates(this);
        }
    }

    public void connect() {
        start();
    }

    public void startLocationUpdates() {
        start();
    }

    public void requestLocation() {
        start();
    }

    public void disconnect() {
        stop();
    }

    public void stopLocationUpdates() {
        stop();
    }

    public void stopLocation() {
        stop();
    }

    /** Forwards a last known fix to the callback; a null fix is left to the updates. */
    public void onLastLocation(Location location) {
        if (location != null && callback != null) {
            callback.onLocationChangedCall(location);
        }
    }
}
