package net.velnebex.passport.android.view.fragment.veldaVel.pinInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-A-6: new PIN, then confirm PIN, in a ModalActivity as the pay screens open. */
@RunWith(RobolectricTestRunner.class)
public class PayPinInputFlowTest {

    static ModalActivity open(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtra("fragmentClass", page);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment page(ModalActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("ModalActivity")
                .getChildFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void type(Fragment page, String pin) {
        // one key at a time, as the keyboard delivers them
        EditText hidden = page.requireView().findViewById(R.id.pin_edit_text);
        hidden.setText("");
        for (char c : pin.toCharArray()) {
            hidden.append(String.valueOf(c));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newPinThenMismatchingConfirmShowsErrorAndGoesBack() {
        ModalActivity activity = open(NewPinInputFragment.class);
        Fragment first = page(activity);
        assertTrue(first instanceof NewPinInputFragment);
        type(first, "12345");
        assertTrue(page(activity) instanceof NewPinInputFragment);
        // the watcher mirrors each digit into its box
        assertEquals("1", ((EditText) first.requireView().findViewById(R.id.pin1)).getText().toString());
        assertEquals("5", ((EditText) first.requireView().findViewById(R.id.pin5)).getText().toString());
        type(first, "123456");
        Fragment confirm = page(activity);
        assertTrue(confirm instanceof ConfirmPinInputFragment);
        type(confirm, "654321");
        AlertDialogFragment dialog = null;
        for (Fragment f : confirm.getParentFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) dialog = (AlertDialogFragment) f;
        }
        assertEquals(activity.getString(2131821137), dialog.requireArguments().getString("message"));
        ((ConfirmPinInputFragment) confirm).onPositiveClick(BasePinInputFragment.REQUEST_CODE_PIN_ERROR, 0);
        assertTrue(page(activity) instanceof NewPinInputFragment);
        assertFalse(activity.isFinishing());
    }
}
