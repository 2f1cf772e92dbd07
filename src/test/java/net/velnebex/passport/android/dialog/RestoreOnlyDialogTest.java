package net.velnebex.passport.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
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

import restore.RestoreType;

/** The restore-only dialog on the introduction screen: barcode input rules and a failed restore. */
@RunWith(RobolectricTestRunner.class)
public class RestoreOnlyDialogTest {

    @Test
    public void barcodeIsZeroPaddedAndAnUnsentRestoreShowsTheError() {
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        RestoreOnlyDialogFragment restore = new RestoreOnlyDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(RestoreOnlyDialogFragment.KEY_RESTORE_TYPE, RestoreType.BARCODE);
        restore.setArguments(args);
        restore.show(manager);
        idle();
        Dialog dialog = restore.getDialog();
        EditText barcode = dialog.findViewById(R.id.restore_mail_or_card);
        EditText pin = dialog.findViewById(R.id.restore_sub_input);
        View button = dialog.findViewById(R.id.restore_exe);
        assertEquals(activity.getString(R.string.restore_barcode_hint), barcode.getHint().toString());
        assertFalse(button.isEnabled());

        barcode.setText("345");
        barcode.getOnFocusChangeListener().onFocusChange(barcode, false);
        assertEquals("000000000345", barcode.getText().toString());
        assertFalse(button.isEnabled());
        pin.setText("1234");
        assertTrue(button.isEnabled());

        button.performClick();
        assertFalse(button.isEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading_indicator).getVisibility());
        long end = System.currentTimeMillis() + 10_000;
        while (manager.findFragmentByTag("DialogFragment") == null) {
            assertTrue("no error after the restore request", System.currentTimeMillis() < end);
            idle();
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.loading_indicator).getVisibility());
        DialogFragment alert = (DialogFragment) manager.findFragmentByTag("DialogFragment");
        assertEquals(activity.getString(2131821557), shadowOf((AlertDialog) alert.getDialog()).getMessage().toString());

        dialog.findViewById(R.id.close_button).performClick();
        idle();
        assertNull(manager.findFragmentByTag("RestoreOnlyDialogFragment"));
        assertFalse(activity.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
