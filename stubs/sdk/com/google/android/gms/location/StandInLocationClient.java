// Stand-in for the fused location provider of Google Play services (the FusedLocationProviderClient
// from LocationServices). Where the Play services app is missing (as under Robolectric) the real
// client never gives a location; clientFor(context) then hands out this one. It plays a device whose
// location a test sets: getLastLocation answers lastLocation (null by default, a device without a
// fix), and deliver(location) hands a new fix to the callbacks registered for updates. Members the
// app does not call throw UnsupportedOperationException.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class StandInLocationClient implements FusedLocationProviderClient {

    /** The device's last known location; null (the default) is a device without a fix. */
    public static Location lastLocation;

    /** Callbacks registered through requestLocationUpdates and not removed. */
    public static final List<LocationCallback> callbacks = new ArrayList<>();

    /** The real client where Play services are installed, else this stand-in. */
    public static FusedLocationProviderClient clientFor(Context context) {
        return isNeeded(context) ? new StandInLocationClient() : LocationServices.getFusedLocationProviderClient(context);
    }

    /** True where the Play services app is not installed, so the real client cannot answer. */
    public static boolean isNeeded(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * A new fix: it becomes the last location and goes to every registered callback, on the
     * calling thread.
     */
    public static void deliver(Location location) {
        lastLocation = location;
        LocationResult result = LocationResult.create(Collections.singletonList(location));
        for (LocationCallback callback : new ArrayList<>(callbacks)) {
            callback.onLocationResult(result);
        }
    }

    /** Back to a device without a fix and without registered callbacks. */
    public static void reset() {
        lastLocation = null;
        callbacks.clear();
    }

    @Override
    public Task<Location> getLastLocation() {
        return Tasks.forResult(lastLocation);
    }

    /** A callback registered again keeps one registration, as with the real client. */
    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        callbacks.remove(callback);
        return Tasks.forResult(null);
    }

    private static UnsupportedOperationException unused() {
        return new UnsupportedOperationException("not used by the app");
    }

    @Override public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { throw unused(); }
    @Override public Task<Void> flushLocations() { throw unused(); }
    @Override public Task<Location> getCurrentLocation(int priority, CancellationToken token) { throw unused(); }
    @Override public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) { throw unused(); }
    @Override public Task<Location> getLastLocation(LastLocationRequest request) { throw unused(); }
    @Override public Task<LocationAvailability> getLocationAvailability() { throw unused(); }
    @Override public Task<Void> removeLocationUpdates(PendingIntent intent) { throw unused(); }
    @Override public Task<Void> removeLocationUpdates(LocationListener listener) { throw unused(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) { throw unused(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, LocationListener listener, Looper looper) { throw unused(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) { throw unused(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationListener listener) { throw unused(); }
    @Override public Task<Void> setMockLocation(Location location) { throw unused(); }
    @Override public Task<Void> setMockMode(boolean mode) { throw unused(); }
}
