package location;

import android.location.Location;

/* Receives the last known location (null when none is known). */
public interface LastLocationListener {
    void onLastLocationResult(Location location);
}
