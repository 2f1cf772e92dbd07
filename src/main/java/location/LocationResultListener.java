package location;

import com.google.android.gms.location.LocationResult;

/* Receives the location updates. */
public interface LocationResultListener {
    void onLocationResult(LocationResult locationResult);
}
