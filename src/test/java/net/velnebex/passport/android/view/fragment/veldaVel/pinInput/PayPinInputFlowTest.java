package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PayScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-A-6: new PIN, then confirm PIN, in a ModalActivity as the pay screens open. */
@RunWith(RobolectricTestRunner.class)
public class PayPinInputFlowTest {

    static void type(Fragment page, String pin) {
        PayScreens.type(page.requireView().findViewById(R.id.pin_edit_text), pin);
    }

    @Test
    public void newPinThenMismatchingConfirmShowsErrorAndGoesBack() {
        ModalActivity activity = PayScreens.open(NewPinInputFragment.class);
        Fragment first = PayScreens.page(activity);
        assertTrue(first instanceof NewPinInputFragment);
        type(first, "12345");
        assertTrue(PayScreens.page(activity) instanceof NewPinInputFragment);
        // the watcher mirrors each digit into its box
        assertEquals("1", ((EditText) first.requireView().findViewById(R.id.pin1)).getText().toString());
        assertEquals("5", ((EditText) first.requireView().findViewById(R.id.pin5)).getText().toString());
        assertEquals("", ((EditText) first.requireView().findViewById(R.id.pin6)).getText().toString());
        type(first, "123456");
        Fragment confirm = PayScreens.page(activity);
        assertTrue(confirm instanceof ConfirmPinInputFragment);
        type(confirm, "654321");
        AlertDialogFragment dialog = PayScreens.dialog(activity, AlertDialogFragment.class);
        assertEquals(activity.getString(2131821137), dialog.requireArguments().getString("message"));
        PayScreens.tap(dialog, android.R.id.button1);
        assertTrue(PayScreens.page(activity) instanceof NewPinInputFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void matchingConfirmBlocksBackWhileTheUpdateRunsAndReportsAFailedAnswer() {
        ModalActivity activity = PayScreens.open(NewPinInputFragment.class);
        type(PayScreens.page(activity), "482916");
        Fragment confirm = PayScreens.page(activity);
        type(confirm, "48291");
        // the last key, without running the looper, so the request is still out
        ((EditText) confirm.requireView().findViewById(R.id.pin_edit_text)).append("6");
        View loading = confirm.requireView().findViewById(R.id.loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertFalse(activity.backPressEnabled);
        // no server answers here: the failure lifts the block and tells the user
        PayScreens.await(() -> loading.getVisibility() == View.GONE);
        assertTrue(activity.backPressEnabled);
        AlertDialogFragment dialog = PayScreens.dialog(activity, AlertDialogFragment.class);
        assertEquals(activity.getString(2131821541), dialog.requireArguments().getString("title"));
        assertTrue(PayScreens.page(activity) instanceof ConfirmPinInputFragment);
        assertEquals("", android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getString("pinCode", ""));
    }
}
