package location;

import android.location.Location;

/* Receives the device location found by LocationProvider (null when none could be found). */
public interface LocationCallback {
    void onLocationChangedCall(Location location);
}
