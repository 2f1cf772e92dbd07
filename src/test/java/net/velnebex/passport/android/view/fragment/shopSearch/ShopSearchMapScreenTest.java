/*
 * Opens ShopSearchMapFragment inside a ModalActivity and checks the map's camera settings and the
 * distance labels of nearby shops. openAt grants location permissions, enables the GPS provider on
 * the shadow LocationManager and sets StandInLocationClient.lastLocation. It then builds the
 * activity and idles the main looper so that posted setup has run before the test asserts. The
 * first test reads the state recorded on StandInMapDelegate.latest. The second starts a
 * BackendServer, delivers the fix and reads each row's distance by binding it directly.
 * forgetDevice clears the static client fields after every test.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.StandInLocationClient;
import com.google.android.gms.maps.StandInMapDelegate;
import com.google.android.gms.maps.model.CameraPosition;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The full-screen nearby map opens on the device's location. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchMapScreenTest {

    @After
    public void forgetDevice() {
        // lastLocation and callbacks are static, so they are cleared here so that no fix or
        // callback carries into the next test.
        StandInLocationClient.lastLocation = null;
        StandInLocationClient.callbacks.clear();
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** The map modal opened with location allowed, on a device whose last fix is the given one. */
    private static ModalActivity openAt(Location lastFix) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Enables GPS on Robolectric's LocationManager shadow, in addition to the granted
        // permissions.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StandInLocationClient.lastLocation = lastFix;

        Intent intent = new Intent(app, ModalActivity.class);
        intent.putExtra("fragmentClass", ShopSearchMapFragment.class);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        // Runs the work posted to the main looper during setup(), such as fragment transactions,
        // before the modal's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment modal = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(modal.getChildFragmentManager().getFragments().get(0) instanceof ShopSearchMapFragment);
        return activity;
    }

    @Test
    public void theMapOpensOnTheDevicesLastFix() {
        MainTabs.freshProcess();
        openAt(at(35.66, 139.70));

        // the last fix centres the map
        StandInMapDelegate map = StandInMapDelegate.latest;
        CameraPosition camera = map.cameraPosition;
        // A 1e-9 tolerance checks that the camera target equals the fix given to openAt, and the
        // zoom is compared exactly with a delta of 0.
        assertEquals(35.66, camera.target.latitude, 1e-9);
        assertEquals(139.70, camera.target.longitude, 1e-9);
        assertEquals(13f, camera.zoom, 0f);
        assertTrue(map.myLocationEnabled);
        assertFalse(map.uiSettings.compassEnabled);
        assertFalse(map.uiSettings.mapToolbarEnabled);
        assertFalse(map.indoorEnabled);
    }

    @Test
    public void nearbyShopsShowTheirDistanceInMetresOrKilometres() {
        // The server is stopped in finally, so a failed assertion does not leave it running.
        backend.BackendServer server = MainTabs.startServer();
        try {
            Location yurakucho = at(35.6751, 139.7634);
            ModalActivity activity = openAt(yurakucho);
            // the first fix searches around it; the list is sorted by distance
            StandInLocationClient.deliver(yurakucho);
            RecyclerView list = activity.findViewById(R.id.recycler_near_shop);
            MainTabs.await(() -> list.getAdapter().getItemCount() == 4);
            // Row 0 is the shop at the fix, shown as 0 m, and row 1 stays in metres at 420 m. Row
            // 3 is shown in kilometres with one decimal, 5.7 km, and each content description
            // spells the unit out in full.
            assertEquals("0 m", distance(list, 0).getText().toString());
            assertEquals("0 metres", distance(list, 0).getContentDescription().toString());
            assertEquals("420 m", distance(list, 1).getText().toString());
            assertEquals("5.7 km", distance(list, 3).getText().toString());
            assertEquals("5.7 kilometres", distance(list, 3).getContentDescription().toString());
        } finally {
            MainTabs.stop(server);
        }
    }

    /** The distance text of a row as the list's adapter binds it (each row fills the list's height, so few are laid out). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static TextView distance(RecyclerView list, int position) {
        // A fresh holder is created and bound instead of reading a laid-out row, so any position
        // can be read without layout; raw types are used because the adapter's holder type isn't
        // known here.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return row.itemView.findViewById(R.id.text_near_shop_distance);
    }
}
