/*
 * Tests the account deletion screen reached from app settings, with the delete flow itself
 * replaced by hand-made activity results. openDeletion opens settings, taps the deletion row and
 * waits for the account request to settle. startFlow taps delete, confirms, and returns the
 * request code of the started AccountDeleteActivity. errorAfter feeds an error result back and
 * reads the alert it produces. The checkbox must be left checked before startFlow runs, since the
 * delete button is enabled only then.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.AccountDeleteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Account deletion (pushed from app settings): confirmation, the delete flow's result and its errors. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteScreenTest {

    /** The deletion screen from app settings, once its account request is answered (here: fails) and the modal's close button went away. */
    private static ModalActivity openDeletion() {
        ModalActivity activity = SideModal.open(AppSettingsFragment.class);
        activity.findViewById(R.id.app_settings_account_deletion).performClick();
        SideModal.idle();
        // Found by a raw id; the helper waits for this view to turn GONE before handing the screen
        // over.
        View close = activity.findViewById(2131296820);
        // Fails the test with this message if the view never turns GONE.
        SideModal.await(() -> close.getVisibility() == View.GONE, "account request not finished");
        return activity;
    }

    @Test
    public void confirmedDeletionRunsTheFlowAndReportsItsOutcome() {
        ModalActivity activity = openDeletion();

        View checkBox = activity.findViewById(R.id.main_checkBox);
        View delete = activity.findViewById(R.id.delete_account_button);
        assertFalse(delete.isEnabled());
        // The delete button follows the checkbox: it is enabled while the box is checked and
        // disabled again when unchecked. The third click leaves the box checked for the rest of
        // the test.
        checkBox.performClick();
        assertTrue(delete.isEnabled());
        checkBox.performClick();
        assertFalse(delete.isEnabled());
        checkBox.performClick();

        // Each error case runs the flow again. Result 208 with deleteMemberCheckMS1 shows message
        // 30, 999 with deleteMemberCheckMS2 shows message 38, 201 with deleteMemberAPMS shows
        // message 24, and 500 with an unlisted apiError shows message 39.
        assertEquals(activity.getString(R.string.dialog_error_messge_30), errorAfter(activity, 208, "deleteMemberCheckMS1"));
        assertEquals(activity.getString(R.string.dialog_error_messge_38), errorAfter(activity, 999, "deleteMemberCheckMS2"));
        assertEquals(activity.getString(R.string.dialog_error_messge_24), errorAfter(activity, 201, "deleteMemberAPMS"));
        assertEquals(activity.getString(R.string.dialog_error_messge_39), errorAfter(activity, 500, "other"));
        // No error result closes the screen.
        assertFalse(activity.isFinishing());

        // A successful flow sets result code 903 for the caller and finishes the modal.
        shadowOf(activity).callOnActivityResult(startFlow(activity), Activity.RESULT_OK, new Intent());
        SideModal.idle();
        assertEquals(903, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backingOutOfTheDeleteFlowShowsNoAlertAndKeepsTheScreen() {
        ModalActivity activity = openDeletion();
        activity.findViewById(R.id.main_checkBox).performClick();

        // A cancelled flow is delivered with no data Intent at all.
        shadowOf(activity).callOnActivityResult(startFlow(activity), Activity.RESULT_CANCELED, null);
        SideModal.idle();
        assertTrue(SideModal.top(activity) instanceof AccountDeleteFragment);
        // Backing out leaves no DialogFragment in the activity's manager, so no alert was shown.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DialogFragment"));
        assertFalse(activity.isFinishing());
    }

    /** Delete, confirm: the delete flow (AccountDeleteActivity) is started for a result; returns its request code. */
    private static int startFlow(ModalActivity activity) {
        activity.findViewById(R.id.delete_account_button).performClick();
        SideModal.idle();
        // The confirmation dialog is looked up through the top fragment's parent manager under the
        // tag DialogFragment.
        DialogFragment confirm = (DialogFragment) SideModal.top(activity).getParentFragmentManager().findFragmentByTag("DialogFragment");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SideModal.idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountDeleteActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code is returned so the result can be delivered as the answer to this exact
        // start.
        return started.requestCode;
    }

    /** Runs the flow once more, hands its error result back and returns the message of the alert it shows (then closes it). */
    private static String errorAfter(ModalActivity activity, int resultCode, String apiError) {
        shadowOf(activity).callOnActivityResult(startFlow(activity), resultCode, new Intent().putExtra("apiError", apiError));
        SideModal.idle();
        // Error alerts are found in the activity's own support fragment manager under the same
        // tag.
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFragment");
        String message = shadowOf((AlertDialog) alert.getDialog()).getMessage().toString();
        // dismiss commits asynchronously; idling afterwards frees the DialogFragment tag, so the
        // next call finds its own alert and not this one.
        alert.dismiss();
        SideModal.idle();
        return message;
    }
}
