/*
 * Walks the SMS registration flow once against a started test backend, with an encoded PIN stored
 * beforehand. On the registration page the user picks another number: a nine-digit entry leaves
 * next disabled and an eleven-digit one enables it. The confirm page shows the number, and sending
 * moves to the verification page, which sends the first code, stores a send count of "1" and
 * records the number on the backend. A wrong code raises an alert without a new SMS; the right
 * code opens the complete page, clears the stored PIN and makes SMS the pay method on the backend.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationCompleteFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;
import net.velnebex.passport.android.view.fragment.veldaVel.PayScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uuid.PayUuidUtil;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** SMS registration with a typed number, the confirm page, the code sent and verified. */
@RunWith(RobolectricTestRunner.class)
public class PaySmsRegistrationTest {

    @Test
    public void typedNumberGetsTheCodeAWrongCodeIsToldAndTheRightOneSetsSms() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        BackendServer server = PayBackend.start();
        try {
            PayBackend.payMember(server, "UUID-SMS");
            // A PIN is stored so the test can see it cleared once SMS becomes the method.
            prefs.edit().putString("pinCode", PayUuidUtil.encodePin("123123")).commit();
            ModalActivity activity = PayScreens.open(SmsAuthenticationRegistrationFragment.class);
            View reg = PayScreens.page(activity).requireView();
            // The registration page loads before its controls are used; the test waits for the
            // loader to hide.
            PayScreens.await(() -> reg.findViewById(R.id.progress_loader_layout).getVisibility() == View.GONE);

            // Choosing another number is what enables the number field.
            reg.findViewById(R.id.use_other_tel_id).performClick();
            EditText number = reg.findViewById(R.id.input_number_edit);
            assertTrue(number.isEnabled());
            // Nine digits are too short for next to be enabled; eleven digits below are accepted.
            PayScreens.type(number, "090123456");
            assertFalse(reg.findViewById(R.id.next_button_id).isEnabled());
            PayScreens.type(number, "09012345678");
            assertTrue(reg.findViewById(R.id.next_button_id).isEnabled());
            reg.findViewById(R.id.next_button_id).performClick();

            Fragment confirm = PayScreens.page(activity);
            assertTrue(confirm instanceof SmsAuthenticationRegistrationConfirmFragment);
            assertTrue(((TextView) confirm.requireView().findViewById(R.id.tel_text)).getText().toString().contains("09012345678"));
            confirm.requireView().findViewById(R.id.send_authorization_code_button).performClick();

            Fragment verify = PayScreens.page(activity);
            assertTrue(verify instanceof SmsAuthenticationRegisterVerificationFragment);
            View root = verify.requireView();
            // the code is sent to the typed number
            PayScreens.awaitTicking(() -> !prefs.getString("smsRequestExecCount", "").isEmpty()
                    && root.findViewById(R.id.constraintLayout3).getVisibility() == View.VISIBLE);
            // No earlier sends were stored, so the first send counts as "1".
            assertEquals("1", prefs.getString("smsRequestExecCount", ""));
            String code = server.lastSmsCode("UUID-SMS");
            // The typed number is the one saved on the backend, not a number taken from the
            // delivery address.
            assertEquals("09012345678", PayBackend.post("api_get_sms_auth_setting", "UUID", "UUID-SMS").optString("SMSTelNo"));

            EditText codeEdit = root.findViewById(R.id.authentication_code);
            // The wrong code is chosen so it cannot match the real one.
            PayScreens.type(codeEdit, code.equals("000000") ? "000001" : "000000");
            root.findViewById(R.id.nextButton).performClick();
            PayScreens.awaitTicking(() -> PayScreens.dialog(activity, AlertDialogFragment.class) != null);
            AlertDialogFragment wrong = PayScreens.dialog(activity, AlertDialogFragment.class);
            assertEquals(activity.getString(2131821740), wrong.requireArguments().getString("title"));
            // the wrong code did not send a new SMS
            assertEquals(code, server.lastSmsCode("UUID-SMS"));
            // Back stays enabled while the wrong-code alert is up.
            assertTrue(activity.backPressEnabled);
            PayScreens.tap(wrong, android.R.id.button1);

            PayScreens.type(codeEdit, code);
            root.findViewById(R.id.nextButton).performClick();
            PayScreens.awaitTicking(() -> PayScreens.page(activity) instanceof AuthenticationCompleteFragment);
            // With SMS in place the stored PIN is cleared to empty.
            assertEquals("", prefs.getString("pinCode", ""));
            assertEquals("SMS", PayBackend.post("api_get_pay_setting", "UUID", "UUID-SMS").optString("authMethod"));
        } finally {
            // The server is stopped in finally so a failed assertion does not leave it running.
            MainTabs.stop(server);
        }
    }
}
