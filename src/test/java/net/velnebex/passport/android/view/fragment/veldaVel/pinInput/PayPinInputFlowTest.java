/*
 * Tests the new-PIN and confirm-PIN pages and the authentication-complete page that follows. The
 * type helper, also used by PayPinAuthenticationTest, types into the hidden PIN field whose
 * watcher fills the digit boxes. Five digits keep the new page, six move to confirm, and a
 * mismatching confirm shows an alert that returns to the new page without closing the modal. With
 * a started test backend, a matching confirm shows loading and disables back until the server
 * answers. It then stores the encoded PIN and opens the complete page, which offers the settlement
 * settings. Two more tests cover clearing the field and typing after another activity has covered
 * the PIN screen.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;
import net.velnebex.passport.android.view.fragment.veldaVel.PayScreens;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;

import backend.BackendServer;
import uuid.PayUuidUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** New PIN, confirm PIN, the authentication-complete page. */
@RunWith(RobolectricTestRunner.class)
public class PayPinInputFlowTest {

    /**
     * Package-private and static so the authentication test in the same package can reuse it;
     * typing goes into the hidden pin_edit_text field, not into the digit boxes.
     */
    static void type(Fragment page, String pin) {
        PayScreens.type(page.requireView().findViewById(R.id.pin_edit_text), pin);
    }

    @Test
    public void newPinThenMismatchingConfirmShowsErrorAndGoesBack() {
        ModalActivity activity = PayScreens.open(NewPinInputFragment.class);
        Fragment first = PayScreens.page(activity);
        assertTrue(first instanceof NewPinInputFragment);
        // Five digits, one short of six, must leave the new-PIN page in place.
        type(first, "12345");
        assertTrue(PayScreens.page(activity) instanceof NewPinInputFragment);
        // the watcher mirrors each digit into its box
        assertEquals("1", ((EditText) first.requireView().findViewById(R.id.pin1)).getText().toString());
        assertEquals("5", ((EditText) first.requireView().findViewById(R.id.pin5)).getText().toString());
        assertEquals("", ((EditText) first.requireView().findViewById(R.id.pin6)).getText().toString());
        // Six digits complete the PIN and switch to the confirm page.
        type(first, "123456");
        Fragment confirm = PayScreens.page(activity);
        assertTrue(confirm instanceof ConfirmPinInputFragment);
        type(confirm, "654321");
        AlertDialogFragment dialog = PayScreens.dialog(activity, AlertDialogFragment.class);
        // The mismatch message is compared with the app string resolved from that resource id.
        assertEquals(activity.getString(2131821137), dialog.requireArguments().getString("message"));
        PayScreens.tap(dialog, android.R.id.button1);
        assertTrue(PayScreens.page(activity) instanceof NewPinInputFragment);
        // The mismatch goes back within the modal; the activity is not closing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void matchingConfirmStoresThePinOnceTheServerTookTheMethod() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.payMember(server, "UUID-PIN");
            ModalActivity activity = PayScreens.open(NewPinInputFragment.class);
            type(PayScreens.page(activity), "482916");
            Fragment confirm = PayScreens.page(activity);
            // Five digits go through the helper; the sixth is appended by hand below so the looper
            // does not run and the request is still pending.
            type(confirm, "48291");
            // the last key, without running the looper, so the request is still out
            ((EditText) confirm.requireView().findViewById(R.id.pin_edit_text)).append("6");
            assertEquals(View.VISIBLE, confirm.requireView().findViewById(R.id.loading).getVisibility());
            // Back is disabled while the request is out, so the user cannot leave the page
            // mid-request.
            assertFalse(activity.backPressEnabled);
            PayScreens.await(() -> PayScreens.page(activity) instanceof AuthenticationCompleteFragment);
            assertTrue(activity.backPressEnabled);
            // The stored PIN is the encoded form, so it is compared with encodePin's output, not
            // the raw digits.
            assertEquals(PayUuidUtil.encodePin("482916"),
                    PreferenceManager.getDefaultSharedPreferences(activity).getString("pinCode", ""));

            // The complete page reads the pay setting (a payment method is set) and offers the settlement settings
            View done = PayScreens.page(activity).requireView();
            // The loader cover hides once the complete page has read the pay setting; only then is
            // the button text final.
            PayScreens.await(() -> done.findViewById(R.id.loader_cover).getVisibility() == View.GONE);
            TextView next = done.findViewById(R.id.next_button);
            assertEquals(activity.getString(R.string.authentication_settlement_settings_message), next.getText().toString());
            // Back on the complete page neither leaves the page nor closes the modal.
            activity.onBackPressed();
            assertTrue(PayScreens.page(activity) instanceof AuthenticationCompleteFragment);
            assertFalse(activity.isFinishing());
            next.performClick();
            assertTrue(PayScreens.page(activity) instanceof SettlementSettingsFragment);
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void clearingTheFieldEmptiesEveryDigitBox() {
        ModalActivity activity = PayScreens.open(NewPinInputFragment.class);
        View page = PayScreens.page(activity).requireView();
        type(PayScreens.page(activity), "1234");
        ((EditText) page.findViewById(R.id.pin_edit_text)).setText("");
        // Only the four boxes that "1234" filled are checked after clearing the field.
        for (int box : new int[]{R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4}) {
            assertEquals("", ((EditText) page.findViewById(box)).getText().toString());
        }
    }

    @Test
    public void pinTypedAfterComingBackFromAnotherScreenIsTaken() {
        // Built by hand so the test can drive the lifecycle of both activities itself.
        ActivityController<ModalActivity> pinScreen = Robolectric.buildActivity(ModalActivity.class,
                new Intent().putExtra("fragmentClass", NewPinInputFragment.class)).setup();
        PayScreens.idle();
        // another screen of the app comes over the PIN page, then is closed again
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).create().start();
        // The order follows another activity covering the PIN screen: the PIN screen pauses and
        // stops, the other resumes and then pauses, and the PIN screen restarts and resumes.
        pinScreen.pause().stop();
        other.resume().pause();
        pinScreen.restart().resume();
        other.stop().destroy();
        ModalActivity activity = pinScreen.get();
        type(PayScreens.page(activity), "123456");
        // Six digits typed after the restart must still move on to the confirm page.
        assertTrue(PayScreens.page(activity) instanceof ConfirmPinInputFragment);
    }
}
