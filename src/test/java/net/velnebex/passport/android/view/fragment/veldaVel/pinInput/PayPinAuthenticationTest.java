/*
 * Tests the PIN re-authentication page against a PIN stored encoded in default shared preferences
 * before each test, together with an encoded pay UUID. The failure count and the unlock stamp are
 * kept as strings in the same preferences. Four wrong PINs count up one by one, and the fifth
 * resets the count to "0" and writes a 14-character unlock stamp. That stamp disables input both
 * on the open page and on any page opened while it holds. Once the stamp is in the past, resuming
 * the page enables input again, and a right PIN resets the count and moves on to the payment code
 * page.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PayScreens;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uuid.PayUuidUtil;

/** PIN re-authentication against the stored (encoded) PIN, with the five-failure lock. */
@RunWith(RobolectricTestRunner.class)
public class PayPinAuthenticationTest {
    private SharedPreferences prefs;

    @Before
    public void storePin() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The pay UUID is encoded with an instance of PayUuidUtil, while the PIN uses its static
        // encoder.
        prefs.edit().putString("pinCode", PayUuidUtil.encodePin("246810"))
                .putString("payUUID", new PayUuidUtil().encodeUuid("UUID-1")).commit();
    }

    /**
     * Counts only the alerts whose message is the authentication-failed string, so other fragments
     * in the same manager are ignored; the result is 0 when none is showing.
     */
    private static int errorDialogs(Fragment page) {
        int n = 0;
        for (Fragment f : page.getParentFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment && page.getString(R.string.error_authentication_failed)
                    .equals(f.requireArguments().getString("message"))) n++;
        }
        return n;
    }

    @Test
    public void fiveWrongPinsLockTheScreenForFiveMinutes() {
        // Built through a controller rather than PayScreens.open so the same activity can be
        // paused and resumed later in the test.
        ActivityController<ModalActivity> controller = Robolectric.buildActivity(ModalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class).putExtra("fragmentClass", PinAuthenticationFragment.class)).setup();
        Fragment page = PayScreens.page(controller.get());
        // Each wrong PIN raises the stored count by one, kept as a string: after the first it
        // reads "1", after the fourth "4".
        for (int i = 1; i <= 4; i++) {
            PayPinInputFlowTest.type(page, "111111");
            assertEquals(String.valueOf(i), prefs.getString("authFailedCount", ""));
        }
        // Checks that the failures raised the authentication-failed alert, without fixing how many
        // are showing.
        assertTrue(errorDialogs(page) > 0);
        assertEquals("", prefs.getString("authUnlockDate", ""));
        PayPinInputFlowTest.type(page, "111111");
        // The fifth failure does not store "5": the count goes back to "0" and the lock is set
        // instead.
        assertEquals("0", prefs.getString("authFailedCount", ""));
        String unlock = prefs.getString("authUnlockDate", "");
        // A non-empty, 14-character unlock stamp shows the lock was written.
        assertEquals(14, unlock.length());
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.lock_message).getVisibility());
        assertFalse(page.requireView().findViewById(R.id.pin_edit_text).isEnabled());
        // The digit boxes are disabled along with the hidden field; pin3 is checked as one of
        // them.
        assertFalse(page.requireView().findViewById(R.id.pin3).isEnabled());

        // a new screen opened while the lock holds starts locked
        Fragment again = PayScreens.page(PayScreens.open(PinAuthenticationFragment.class));
        assertEquals(View.VISIBLE, again.requireView().findViewById(R.id.lock_message).getVisibility());
        assertFalse(again.requireView().findViewById(R.id.pin_edit_text).isEnabled());

        // once the lock has passed, the page left open takes input again when it comes back
        prefs.edit().putString("authUnlockDate", "20000101000000").commit();
        // The lock is checked again when the page resumes; without the pause and resume, the open
        // page would keep its locked state.
        controller.pause().resume();
        assertEquals(View.GONE, page.requireView().findViewById(R.id.lock_message).getVisibility());
        assertEquals(View.GONE, page.requireView().findViewById(R.id.lock_time_message).getVisibility());
        assertTrue(page.requireView().findViewById(R.id.pin_edit_text).isEnabled());
        assertTrue(page.requireView().findViewById(R.id.pin3).isEnabled());
    }

    @Test
    public void rightPinResetsFailuresAndOpensPaymentCode() {
        // Three earlier failures are stored so the reset to "0" can be seen.
        prefs.edit().putString("authFailedCount", "3").commit();
        ModalActivity activity = PayScreens.open(PinAuthenticationFragment.class);
        PayPinInputFlowTest.type(PayScreens.page(activity), "246810");
        assertEquals("0", prefs.getString("authFailedCount", ""));
        assertTrue(PayScreens.page(activity) instanceof PaymentFragment);
    }
}
