/*
 * Tests the SMS re-authentication input page, its resend limit, and the SMS reset, both from the
 * input page and from the SMS settings page. Before each test a backend is started, member
 * UUID-SMSIN is made a pay member and given an SMS number directly on the backend; after each test
 * it is stopped. openAndAwaitTheCode opens the input page, waits for the first send to finish and
 * checks that the number is shown; it sets the activity and root fields that the code-entry test
 * uses. The daily send count and its date are kept as strings in shared preferences, and the tests
 * seed them to steer the count and the limit.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.dialog.SmsCodeReSendDialogFragment;
import net.velnebex.passport.android.dialog.SmsTelResetConfirmDialogFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.PayBackend;
import net.velnebex.passport.android.view.fragment.veldaVel.PayScreens;
import net.velnebex.passport.android.view.fragment.veldaVel.payment.PaymentFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** SMS re-authentication code, its resend limit and the SMS reset. */
@RunWith(RobolectricTestRunner.class)
public class PaySmsInputTest {
    /**
     * The same default preferences the app uses; tests write them to seed the send count and the
     * configured flag, and read them back to check what the app wrote.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private BackendServer server;
    private ModalActivity activity;
    /**
     * Root view of the input page; set by openAndAwaitTheCode, so tests read it only after calling
     * that.
     */
    private View root;

    @Before
    public void smsMember() {
        server = PayBackend.start();
        PayBackend.payMember(server, "UUID-SMSIN");
        // The number is set on the backend with useDeliveryTelNo false; the input page is expected
        // to show this number.
        PayBackend.post("api_set_sms_auth_setting", "UUID", "UUID-SMSIN", "useDeliveryTelNo", "false", "SMSTelNo", "08011112222");
    }

    @After
    public void stop() {
        MainTabs.stop(server);
    }

    private void openAndAwaitTheCode() {
        activity = PayScreens.open(SmsAuthenticationInputFragment.class);
        root = PayScreens.page(activity).requireView();
        // Waits until loading is gone and the send-success view is shown, which marks the first
        // send as finished.
        PayScreens.await(() -> root.findViewById(R.id.loading_container).getVisibility() == View.GONE
                && root.findViewById(R.id.sms_send_success).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) root.findViewById(R.id.tel)).getText().toString().contains("08011112222"));
    }

    @Test
    public void codeIsSentAndCountedWrongCodeIsToldRightCodeOpensThePaymentCode() {
        // Stamping today as the last request date with a count of 3 makes the opening send the
        // fourth of the day, so the count becomes "4" instead of starting again.
        prefs.edit().putString("smsLastRequestDate", new SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(new Date()))
                .putString("smsRequestExecCount", "3").commit();
        openAndAwaitTheCode();
        assertEquals("4", prefs.getString("smsRequestExecCount", ""));
        // The real code is read from the backend, since the test cannot receive an SMS.
        String code = server.lastSmsCode("UUID-SMSIN");

        EditText codeEdit = root.findViewById(R.id.code_edit);
        // The wrong code is chosen so it can never match: "000001" if the real one is "000000",
        // otherwise "000000".
        PayScreens.type(codeEdit, code.equals("000000") ? "000001" : "000000");
        root.findViewById(R.id.next_button).performClick();
        PayScreens.await(() -> PayScreens.dialog(activity, AlertDialogFragment.class) != null);
        AlertDialogFragment wrong = PayScreens.dialog(activity, AlertDialogFragment.class);
        assertEquals(activity.getString(2131821740), wrong.requireArguments().getString("title"));
        // A wrong code must not trigger a new SMS; the backend still holds the same code.
        assertEquals(code, server.lastSmsCode("UUID-SMSIN"));
        PayScreens.tap(wrong, android.R.id.button1);

        PayScreens.type(codeEdit, code);
        root.findViewById(R.id.next_button).performClick();
        PayScreens.await(() -> PayScreens.page(activity) instanceof PaymentFragment);
    }

    @Test
    public void resendStopsAtTheDailyLimitAndResetEndsSms() {
        openAndAwaitTheCode();
        String code = server.lastSmsCode("UUID-SMSIN");
        // The count is raised to 10 after the first send, so the resend below is expected to be
        // refused.
        prefs.edit().putString("smsRequestExecCount", "10").commit();

        root.findViewById(R.id.re_send_link).performClick();
        SmsCodeReSendDialogFragment resend = PayScreens.dialog(activity, SmsCodeReSendDialogFragment.class);
        assertNotNull(resend);
        PayScreens.tap(resend, android.R.id.button1);
        // Refusal is shown as an alert with the SMS lock title instead of a new send.
        PayScreens.awaitTicking(() -> PayScreens.dialog(activity, AlertDialogFragment.class) != null);
        assertEquals(activity.getString(R.string.alert_dialog_sms_auth_lock_title),
                PayScreens.dialog(activity, AlertDialogFragment.class).requireArguments().getString("title"));
        // The refused resend left the backend's code unchanged.
        assertEquals(code, server.lastSmsCode("UUID-SMSIN"));
        PayScreens.tap(PayScreens.dialog(activity, AlertDialogFragment.class), android.R.id.button1);

        // The configured flag is set first so the reset can be seen clearing it.
        prefs.edit().putBoolean("isPaySettingConfigured", true).commit();
        root.findViewById(R.id.reset_link).performClick();
        SmsTelResetConfirmDialogFragment reset = PayScreens.dialog(activity, SmsTelResetConfirmDialogFragment.class);
        assertNotNull(reset);
        PayScreens.tap(reset, android.R.id.button1);
        PayScreens.await(() -> PayScreens.page(activity) instanceof SmsAuthenticationResetCompleteFragment);
        // The default is true, so this passes only if the app wrote false.
        assertFalse(prefs.getBoolean("isPaySettingConfigured", true));
        // After the reset the backend holds no SMS number for the member.
        assertEquals("", PayBackend.post("api_get_sms_auth_setting", "UUID", "UUID-SMSIN").optString("SMSTelNo"));
    }

    @Test
    public void smsSettingsShowTheNumberAndResetEndsSms() {
        prefs.edit().putBoolean("isPaySettingConfigured", true).commit();
        activity = PayScreens.open(SmsAuthenticationSettingsFragment.class);
        View settings = PayScreens.page(activity).requireView();
        PayScreens.await(() -> settings.findViewById(R.id.progress_loader_layout).getVisibility() == View.GONE);
        // The number loaded from the backend is shown with its label on the settings page.
        assertEquals("Phone number: 08011112222",
                ((TextView) settings.findViewById(R.id.phone_number)).getText().toString());
        settings.findViewById(R.id.sms_setting_reset_button).performClick();
        PayScreens.tap(PayScreens.dialog(activity, SmsTelResetConfirmDialogFragment.class), android.R.id.button1);
        PayScreens.await(() -> PayScreens.page(activity) instanceof SmsAuthenticationResetCompleteFragment);
        assertFalse(prefs.getBoolean("isPaySettingConfigured", true));
        assertEquals("", PayBackend.post("api_get_sms_auth_setting", "UUID", "UUID-SMSIN").optString("SMSTelNo"));
        // nothing to go back to in this modal: complete closes it
        PayScreens.page(activity).requireView().findViewById(R.id.complete_button_id).performClick();
        // On the settings path the complete button closes the modal itself.
        assertTrue(activity.isFinishing());
    }
}
