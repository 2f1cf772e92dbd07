/*
 * Checks the prepaid charge page for a member who has never agreed to pay. Once the loading view
 * hides, an alert dialog carries the system-error message. Back then finishes the modal with the
 * SET result code. The backend server is started for this test alone and passed to MainTabs.stop
 * in the finally block, so that call runs even when an assertion fails.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** The prepaid charge page as the prepaidcharge link opens it. */
@RunWith(RobolectricTestRunner.class)
public class PayPrepaidChargeTest {

    @Test
    public void memberWithoutPrepaidCardSeesTheErrorAndBackReturnsSet() {
        BackendServer server = PayBackend.start();
        try {
            // a member who never agreed to pay has no prepaid card
            PayBackend.member(server);
            ModalActivity activity = PayScreens.open(PrepaidChargeFragment.class);
            Fragment page = PayScreens.page(activity);
            View loading = page.requireView().findViewById(R.id.loading);
            // The page's data comes back on the main looper, so the test polls until loading
            // hides; looking for the dialog after a single idle could find nothing.
            PayScreens.await(() -> loading.getVisibility() == View.GONE);
            AlertDialogFragment dialog = PayScreens.dialog(activity, AlertDialogFragment.class);
            assertEquals(activity.getString(R.string.SYSTEMERROR_KEY), dialog.requireArguments().getString("message"));

            // The dialog is left open while back is pressed, so back from this error state closes
            // the whole modal rather than just the dialog.
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            assertEquals(MainActivity.SettingResult.SET.getResult(), shadowOf(activity).getResultCode());
        } finally {
            MainTabs.stop(server);
        }
    }
}
