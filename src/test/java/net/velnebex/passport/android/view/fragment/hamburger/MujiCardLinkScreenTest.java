/*
 * Tests the card link form opened in a modal: a successful link against a signed-in backend, and
 * the form's input rules with the failure path when no backend is started. Both tests fill in a
 * twelve-digit number and pick a birthday through the date dialog before tapping the button. The
 * outcome is read from the alert under the DialogFragment tag and, on success, from the cached
 * account.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** MUJI card link (side menu): the form's rules and the request's error path. */
@RunWith(RobolectricTestRunner.class)
public class MujiCardLinkScreenTest {

    @Test
    public void linkedCardIsStoredInTheCachedAccountAndConfirmedAndTheScreenCloses() {
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            // Seeds a cached account with an empty card number, so the stored value checked below
            // can only come from the link.
            SideModal.cacheAccount("{\"nickName\":\"Hana\",\"creditCardNo\":\"\"}");
            ModalActivity activity = SideModal.fromMenu(R.string.request_memberid_setting_title);
            ((EditText) activity.findViewById(R.id.edittext_input)).setText("123456789012");
            activity.findViewById(R.id.dateTextView).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero: 2 is March, shown as 1985-03-07.
            picker.updateDate(1985, 2, 7);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            activity.findViewById(R.id.request_memberid_button).performClick();

            androidx.fragment.app.FragmentManager screens = SideModal.top(activity).getParentFragmentManager();
            // The answer arrives in the background, so the test polls the top fragment's manager
            // for the alert.
            SideModal.await(() -> screens.findFragmentByTag("DialogFragment") != null, "no answer to the link request");
            AlertDialog done = (AlertDialog) ((DialogFragment) screens.findFragmentByTag("DialogFragment")).getDialog();
            assertEquals(activity.getString(2131821537), shadowOf(done).getMessage().toString());
            // Only the last four digits of 123456789012 are kept in the cached account.
            assertEquals("9012", SideModal.cachedAccountJson().optString("creditCardNo"));
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SideModal.idle();
            // the modal's only page: OK closes the modal
            assertTrue(activity.isFinishing());
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void buttonNeedsTwelveDigitsAndABirthdayAndAFailedLinkShowsTheError() {
        // No backend is started here, so the link request fails and ends in the error alert.
        ModalActivity activity = SideModal.open(LinkSettingMujiCardFragment.class);
        EditText card = activity.findViewById(R.id.edittext_input);
        TextView date = activity.findViewById(R.id.dateTextView);
        View button = activity.findViewById(R.id.request_memberid_button);
        // The button needs exactly twelve digits and a picked date. A number alone, eleven digits
        // or thirteen digits each leave it disabled.
        assertFalse(button.isEnabled());

        card.setText("123456789012");
        assertFalse(button.isEnabled());
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1985, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SideModal.idle();
        assertEquals("1985-03-07", date.getText().toString());
        assertTrue(button.isEnabled());
        card.setText("12345678901");
        assertFalse(button.isEnabled());
        card.setText("1234567890123");
        assertFalse(button.isEnabled());
        card.setText("123456789012");
        assertTrue(button.isEnabled());

        button.performClick();
        View progress = activity.findViewById(R.id.progress_view);
        // The progress view shows while the request runs and is hidden again once the error
        // arrives.
        assertEquals(View.VISIBLE, progress.getVisibility());
        SideModal.await(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogFragment") != null, "no error after the link request");
        assertEquals(View.GONE, progress.getVisibility());
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        assertEquals(activity.getString(2131821536), shadowOf((AlertDialog) alert.getDialog()).getMessage().toString());
        // After a failure the form stays on screen for another attempt.
        assertTrue(SideModal.top(activity) instanceof LinkSettingMujiCardFragment);
    }
}
