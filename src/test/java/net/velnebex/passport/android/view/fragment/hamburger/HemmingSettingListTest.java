/*
 * Tests the hemming settings list opened from the side menu against a local backend with a
 * signed-in member. Each open goes through SideModal.fromMenu and makes a fresh request. The test
 * therefore opens the screen three times: once with no hemmings, once after adding one on the
 * server, and once after stopping the server. loaded waits for the spinner to disappear before the
 * caller inspects the page.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** Hemming settings from the side menu: the member's hemming list from the server, the empty message, or the network error. */
@RunWith(RobolectricTestRunner.class)
public class HemmingSettingListTest {

    @Test
    public void showsTheEmptyMessageThenTheMembersHemmingsThenTheNetworkError() {
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            // The member has no hemmings yet, so the empty message shows and the list container is
            // hidden.
            View empty = loaded(SideModal.fromMenu(R.string.menu_title_hemming));
            assertEquals(View.VISIBLE, empty.findViewById(R.id.no_item_msg_container).getVisibility());
            assertEquals(View.GONE, empty.findViewById(R.id.list_container).getVisibility());

            // Adds one hemming for the signed-in member, keyed by the barcodeNo saved in
            // preferences. Of the values, 2.5 shows as the hemming, 74.5 as the length and "3 cm"
            // as the remainder.
            server.addHemming(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("barcodeNo", ""), "Chino pants", 2.5, 74.5, "3 cm");
            View page = loaded(SideModal.fromMenu(R.string.menu_title_hemming));
            assertEquals(View.GONE, page.findViewById(R.id.no_item_msg_container).getVisibility());
            assertEquals(View.VISIBLE, page.findViewById(R.id.list_container).getVisibility());
            ListView list = page.findViewById(R.id.listView);
            // Exactly one row, since one hemming was added.
            assertEquals(1, list.getAdapter().getCount());
            // Builds the row view straight from the adapter, without a recycled view.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Chino pants", ((TextView) row.findViewById(R.id.itemName)).getText().toString());
            // the measurements the shop took
            assertEquals(page.getContext().getString(R.string.hemming_setting_length, "74.5"), ((TextView) row.findViewById(R.id.length)).getText().toString());
            assertEquals(page.getContext().getString(R.string.hemming_setting_hemming, "2.5"), ((TextView) row.findViewById(R.id.subXY)).getText().toString());
            assertEquals(page.getContext().getString(R.string.hemming_setting_length_remainder, "3 cm"), ((TextView) row.findViewById(R.id.hemmingAbs)).getText().toString());

            // the list can't be loaded: the network error shows, the spinner stops and "No items" stays hidden, also after Cancel
            MainTabs.stop(server);
            ModalActivity offline = SideModal.fromMenu(R.string.menu_title_hemming);
            // The failed request shows a NetworkAlertDialogFragment on top of the modal.
            SideModal.await(() -> SideModal.top(offline) instanceof net.velnebex.passport.android.dialog.NetworkAlertDialogFragment, "no error shown");
            // The list fragment whose request failed is the alert's target fragment.
            View failed = SideModal.top(offline).getTargetFragment().requireView();
            AlertDialog error = (AlertDialog) ((DialogFragment) SideModal.top(offline)).getDialog();
            error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            SideModal.idle();
            assertFalse(error.isShowing());
            assertEquals(View.GONE, failed.findViewById(R.id.wait).getVisibility());
            assertEquals(View.GONE, failed.findViewById(R.id.no_item_msg_container).getVisibility());
        } finally {
            // Stops the server again on every exit path, also when an assertion fails before the
            // stop above.
            MainTabs.stop(server);
        }
    }

    /** The screen's view once its list request has been answered (the spinner has gone). */
    private static View loaded(ModalActivity activity) {
        View page = SideModal.top(activity).requireView();
        // The spinner turns GONE once the request is answered, whether it succeeded or not.
        SideModal.await(() -> page.findViewById(R.id.wait).getVisibility() == View.GONE, "hemming list not loaded");
        return page;
    }
}
