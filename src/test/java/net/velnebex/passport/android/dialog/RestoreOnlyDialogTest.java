/*
 * Exercises the restore-only dialog that the introduction screen's button opens. One test runs
 * against a backend server: it enters an unknown membership number, then a wrong PIN, reading each
 * alert that appears in the dialog fragment's own child manager, and then the right pair, after
 * which it checks the stored preferences and the step on to the agreement screen. The other test
 * starts no server and checks the input rules (zero padding, when the button is enabled, the
 * loading indicator) and the error alert after the request fails. Answers come back after the
 * click, so both tests idle the looper in a loop that fails after 10 seconds of wall time.
 */
package net.velnebex.passport.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import net.velnebex.passport.android.IntroductionActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;


/** The restore-only dialog from the introduction screen's button: barcode input rules and a failed restore. */
@RunWith(RobolectricTestRunner.class)
public class RestoreOnlyDialogTest {

    /** The introduction's restore-only button shows the dialog, restoring by barcode and PIN. */
    private static Dialog showBarcodeRestore(IntroductionActivity activity) {
        activity.findViewById(R.id.intro_restore_only_button).performClick();
        idle();
        // The dialog fragment is found in the activity's manager by the tag
        // "RestoreOnlyDialogFragment".
        return ((RestoreOnlyDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RestoreOnlyDialogFragment")).getDialog();
    }

    @Test
    public void restoredMemberIsStoredOnTheDeviceAndGoesOnToTheAgreement() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Starts a backend that knows the app auth key, and the finally block stops it with
        // MainTabs.stop even when an assertion fails.
        backend.BackendServer server = net.velnebex.passport.android.view.fragment.hamburger.SideModal.backendOn18080(app.getString(R.string.app_auth_key));
        try {
            // The returned map supplies the member's "barcodeNo" and "barcodePin" for the entries
            // below.
            java.util.Map<String, String> member = server.addMember();
            IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
            Dialog dialog = showBarcodeRestore(activity);
            // a number no member has first: the alert (201) over the dialog names the membership number
            ((EditText) dialog.findViewById(R.id.restore_mail_or_card)).setText("1" + member.get("barcodeNo").substring(1));
            ((EditText) dialog.findViewById(R.id.restore_sub_input)).setText(member.get("barcodePin"));
            // Alerts for wrong entries are added to the dialog fragment's child manager, not to
            // the activity's manager, so alertAfterRestore watches this one.
            FragmentManager own = activity.getSupportFragmentManager().findFragmentByTag("RestoreOnlyDialogFragment").getChildFragmentManager();
            assertEquals("The membership number is wrong.", alertAfterRestore(dialog, own));

            ((EditText) dialog.findViewById(R.id.restore_mail_or_card)).setText(member.get("barcodeNo"));
            // then a wrong PIN: the wrong-entry alert (203) over the dialog
            ((EditText) dialog.findViewById(R.id.restore_sub_input)).setText("0000".equals(member.get("barcodePin")) ? "1111" : "0000");
            assertEquals("The PIN is wrong.", alertAfterRestore(dialog, own));

            ((EditText) dialog.findViewById(R.id.restore_sub_input)).setText(member.get("barcodePin"));
            // A successful restore shows its finish alert on the activity's manager instead, so
            // this loop polls there in 20 ms steps.
            dialog.findViewById(R.id.restore_exe).performClick();
            FragmentManager manager = activity.getSupportFragmentManager();
            long end = System.currentTimeMillis() + 10_000;
            while (manager.findFragmentByTag("DialogFragment") == null) {
                assertTrue("restore not finished", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            }
            android.content.SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(app);
            assertEquals(member.get("barcodeNo"), prefs.getString("barcodeNo", ""));
            // The restore hands out a fresh key salt, stored as the device's key.
            assertEquals(32, prefs.getString("app_auth_key", "").length());
            // After the restore, default preferences hold the member's barcode number, a
            // 32-character key and userGCM set to true.
            assertTrue(prefs.getBoolean("userGCM", false));
            AlertDialog finished = (AlertDialog) ((DialogFragment) manager.findFragmentByTag("DialogFragment")).getDialog();
            assertEquals(activity.getString(R.string.restore_finish_text), shadowOf(finished).getMessage().toString());

            // Confirming the finish alert starts AgreementActivity and finishes the introduction
            // screen.
            finished.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(net.velnebex.passport.android.AgreementActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void barcodeIsZeroPaddedAndAnUnsentRestoreShowsTheError() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        Dialog dialog = showBarcodeRestore(activity);
        EditText barcode = dialog.findViewById(R.id.restore_mail_or_card);
        EditText pin = dialog.findViewById(R.id.restore_sub_input);
        View button = dialog.findViewById(R.id.restore_exe);
        assertEquals(activity.getString(R.string.restore_barcode_hint), barcode.getHint().toString());
        // The button is disabled while both fields are empty.
        assertFalse(button.isEnabled());

        barcode.setText("345");
        // Calls the focus listener directly, as if focus had left the field, which pads the number
        // to 12 digits: "345" becomes nine zeros followed by "345".
        barcode.getOnFocusChangeListener().onFocusChange(barcode, false);
        assertEquals("000000000345", barcode.getText().toString());
        // The button stays disabled until the PIN is filled in as well.
        assertFalse(button.isEnabled());
        pin.setText("1234");
        assertTrue(button.isEnabled());

        // Clicking disables the button and shows the loading indicator until an answer comes back.
        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_indicator).getVisibility());
        long end = System.currentTimeMillis() + 10_000;
        // Here the error alert is looked up in the activity's manager, unlike the wrong-entry
        // alerts in the other test.
        while (manager.findFragmentByTag("DialogFragment") == null) {
            assertTrue("no error after the restore request", System.currentTimeMillis() < end);
            idle();
        }
        // The indicator is hidden again once the error alert shows; its message is compared with a
        // string resource looked up by its raw id.
        assertEquals(View.GONE, dialog.findViewById(R.id.loading_indicator).getVisibility());
        DialogFragment alert = (DialogFragment) manager.findFragmentByTag("DialogFragment");
        assertEquals(activity.getString(2131821557), shadowOf((AlertDialog) alert.getDialog()).getMessage().toString());

        // The close button removes the dialog fragment but leaves the introduction activity
        // running.
        dialog.findViewById(R.id.close_button).performClick();
        idle();
        assertNull(manager.findFragmentByTag("RestoreOnlyDialogFragment"));
        assertFalse(activity.isFinishing());
    }

    /** Taps Restore and waits for the alert that the answer shows over the dialog; returns its message and dismisses it. */
    private static String alertAfterRestore(Dialog dialog, FragmentManager own) {
        dialog.findViewById(R.id.restore_exe).performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (own.findFragmentByTag("DialogFragment") == null) {
            assertTrue("no answer to the restore", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        DialogFragment alert = (DialogFragment) own.findFragmentByTag("DialogFragment");
        String message = shadowOf((AlertDialog) alert.getDialog()).getMessage().toString();
        // Dismissing the alert and idling removes it, so the next call's loop waits for a new
        // alert instead of finding this one.
        alert.dismiss();
        idle();
        return message;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
