/*
 * Runs the check-in path of the shop search modal against a BackendServer started for each test.
 * start() grants location permissions and sets StandInLocationClient.lastLocation before open()
 * builds the modal, and the test then passes that same fix to deliver so the nearby and check-in
 * lists fill around it. Clicking the first check-in row records the shop in the default
 * preferences and shows a CheckInShopFollowDialogFragment, which followDialog finds by searching
 * nested fragment managers. The dialog's positive button follows the shop, and a second open()
 * checks that the followed shop is still listed in the new modal.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.google.android.gms.location.StandInLocationClient;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device location lists the nearby shops; check-in at one, stamp, then follow it. */
@RunWith(RobolectricTestRunner.class)
public class ShopCheckinFlowTest {

    /**
     * Started in start() and stopped in stop(), so each test talks to its own server.
     */
    private BackendServer server;
    /**
     * Reassigned on every open() call, so followDialog and the preference reads use whichever
     * modal was opened last.
     */
    private ModalActivity activity;

    @Before
    public void start() {
        server = MainTabs.startServer();
        MainTabs.register(server);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any page exists, so the page can ask for location as soon as it is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location yurakucho = new Location("gps");
        yurakucho.setLatitude(35.6751);
        yurakucho.setLongitude(139.7634);
        // Only the last known fix is set here; the test later passes this same object to deliver
        // to trigger the searches.
        StandInLocationClient.lastLocation = yurakucho;
    }

    @After
    public void stop() {
        // Clears the static StandInLocationClient state set in start(), and only then stops the
        // server.
        StandInLocationClient.reset();
        MainTabs.stop(server);
    }

    /**
     * The row must already be laid out, because findViewHolderForAdapterPosition returns null for
     * a position with no bound holder and the cast chain then throws NullPointerException.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textview_shop_item_title)).getText().toString();
    }

    private ShopSearchFragment open() {
        activity = MainTabs.openShopSearch();
        // The page is taken as the first child of the modal's first fragment; the cast throws
        // ClassCastException if some other page is there.
        Fragment modal = activity.getSupportFragmentManager().getFragments().get(0);
        return (ShopSearchFragment) modal.getChildFragmentManager().getFragments().get(0);
    }

    /**
     * Measures with zero specs, then lays out at 1080 by 20000 pixels, which is tall enough that
     * the rows the test reads get bound holders.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * Depth-first over the manager's fragments and the child managers of added fragments,
     * returning the first CheckInShopFollowDialogFragment or null, so the dialog is found
     * whichever manager shows it.
     */
    private static CheckInShopFollowDialogFragment followDialog(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            if (f instanceof CheckInShopFollowDialogFragment) {
                return (CheckInShopFollowDialogFragment) f;
            }
            // Fragments that are not added are skipped, because getChildFragmentManager throws
            // IllegalStateException on a fragment with no host.
            CheckInShopFollowDialogFragment inner = f.isAdded() ? followDialog(f.getChildFragmentManager()) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void checkInAtANearbyShopStampsItAndTheFollowDialogFollowsIt() {
        ShopSearchFragment page = open();
        // the device reports its fix: both lists are asked for around it
        StandInLocationClient.deliver(StandInLocationClient.lastLocation);
        RecyclerView near = page.getView().findViewById(R.id.nearShopRecycler);
        RecyclerView checkIn = page.getView().findViewById(R.id.checkInShopRecycler);
        // Both adapters must exist before idle and layout run, since the item count and the titles
        // below are read through them.
        MainTabs.await(() -> near.getAdapter() != null && checkIn.getAdapter() != null);
        MainTabs.idle();
        layout(near);
        layout(checkIn);
        // For this fix the server returns three nearby shops, with Yurakucho first in both the
        // nearby and the check-in list.
        assertEquals(3, near.getAdapter().getItemCount());
        assertEquals("Yurakucho", title(near, 0));
        assertEquals("Yurakucho", title(checkIn, 0));

        checkIn.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_shop_item).performClick();
        MainTabs.await(() -> followDialog(activity.getSupportFragmentManager()) != null);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A check-in writes the shop name under lastCheckInStoreName. It also adds the shop to
        // checkinShops, which is tested only as a substring because its full format isn't
        // asserted.
        assertEquals("Yurakucho", prefs.getString("lastCheckInStoreName", null));
        assertTrue(prefs.getString("checkinShops", "").contains("0001"));

        AlertDialog dialog = (AlertDialog) followDialog(activity.getSupportFragmentManager()).getDialog();
        // The positive button sends the follow. Waiting for the loading indicator to go away and
        // idling let the answer finish before the test checks that no alert was raised.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainTabs.await(() -> activity.findViewById(R.id.loading_indicator).getVisibility() == View.GONE);
        MainTabs.idle();
        assertTrue(MainTabs.alertMessages(activity).isEmpty());
        // the page refreshes at once: the shop shows under Following
        MainTabs.await(() -> page.getView() != null && page.getView().findViewById(R.id.followingShopArea).getVisibility() == View.VISIBLE);

        // a new visit: the checked-in shop is followed
        View root = open().getView();
        // open() built a new modal, so this recycler belongs to the new page, not to the one the
        // shop was followed from.
        RecyclerView following = root.findViewById(R.id.followingShopRecycler);
        MainTabs.await(() -> following.getAdapter() != null);
        assertEquals(View.VISIBLE, root.findViewById(R.id.followingShopArea).getVisibility());
        // Exactly one followed shop, the one checked in above.
        assertEquals(1, following.getAdapter().getItemCount());
        layout(following);
        assertEquals("Yurakucho", ((TextView) following.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textview_shop_name)).getText().toString());
    }
}
