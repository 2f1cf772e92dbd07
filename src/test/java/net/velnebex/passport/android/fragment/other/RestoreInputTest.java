package net.velnebex.passport.android.fragment.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J-C-22 / J-C-23: the restore buttons open only for a complete input (12-digit card and birthday; mail and password). */
@RunWith(RobolectricTestRunner.class)
public class RestoreInputTest {

    static ModalActivity open(Class<?> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class);
        intent.putExtra("fragmentClass", page);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks the birthday through the screen's own date dialog. */
    static void pickBirthday(ModalActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.birth_day_edit_text).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void cardRestoreNeedsTwelveCharactersAndABirthday() {
        ModalActivity activity = open(RestoreCardFragment.class);
        TextView button = activity.findViewById(R.id.restore_btn);
        EditText card = activity.findViewById(R.id.card_no);
        assertFalse(button.isEnabled());
        card.setText("123456789012");
        assertFalse(button.isEnabled());
        pickBirthday(activity, 1990, 2, 5);
        assertFalse(((TextView) activity.findViewById(R.id.birth_day_edit_text)).getText().toString().isEmpty());
        assertTrue(button.isEnabled());
        card.setText("12345678901");
        assertFalse(button.isEnabled());
    }

    @Test
    public void mailRestoreNeedsMailAndPassword() {
        ModalActivity activity = open(RestoreMailFragment.class);
        TextView button = activity.findViewById(R.id.settings_restore_mail_button);
        EditText mail = activity.findViewById(R.id.settings_restore_mail_input);
        EditText password = activity.findViewById(R.id.settings_restore_password_input);
        mail.setText("a@example.test");
        assertFalse(button.isEnabled());
        password.setText("secret");
        assertTrue(button.isEnabled());
        mail.setText("");
        assertFalse(button.isEnabled());
    }
}
