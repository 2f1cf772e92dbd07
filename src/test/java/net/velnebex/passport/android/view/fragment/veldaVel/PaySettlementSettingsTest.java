/*
 * Covers the settlement settings page in a ModalActivity against a test backend, using the default
 * SharedPreferences that both the app and the tests read. Each test seeds the member,
 * isPaySettingConfigured and the PIN before opening the page. It then waits for the loading view
 * to hide, because the page's values come from the server on the main looper. The tests cover
 * turning the pay switch off and on, the not-agreed, no-method and prohibited cases that end in an
 * alert, and re-authentication by PIN, biometric or SMS before the choice of method.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.WebFragment;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.PinAuthenticationFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationInputFragment;
import net.velnebex.passport.android.view.fragment.webview.PaymentSettingsWebViewFragment;
import net.velnebex.passport.android.view.fragment.webview.PrepaidManagementWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import uuid.PayUuidUtil;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** The settlement settings page, its pay switch and the re-authentication it starts. */
@RunWith(RobolectricTestRunner.class)
public class PaySettlementSettingsTest {
    /**
     * Built for each test instance from the Robolectric application, this is the same default
     * preferences file the activity reads. Values committed here are visible when the page opens.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void configuredPayShowsMethodsSwitchesOffAndOnAndPinLeadsToTheMethodChoice() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.payMember(server, "UUID-SETTLE");
            // commit, not apply, writes the values before the page reads them. The PIN is stored
            // encoded, and 135790 is later typed as plain digits.
            prefs.edit().putBoolean("isPaySettingConfigured", true).putString("pinCode", PayUuidUtil.encodePin("135790")).commit();
            ModalActivity activity = PayScreens.open(SettlementSettingsFragment.class);
            View root = PayScreens.page(activity).requireView();
            View loading = root.findViewById(R.id.loading_view);
            PayScreens.await(() -> loading.getVisibility() == View.GONE);
            // the server's setting: prepaid, PIN
            assertEquals(activity.getResources().getStringArray(2130903050)[0],
                    ((TextView) root.findViewById(R.id.payment_status)).getText().toString());
            assertEquals(activity.getResources().getStringArray(2130903049)[0],
                    ((TextView) root.findViewById(R.id.authentication_setting_status)).getText().toString());
            assertEquals(View.VISIBLE, root.findViewById(R.id.prepaid_manage_link).getVisibility());
            Switch paySwitch = root.findViewById(R.id.payment_setting_switch);
            assertTrue(paySwitch.isChecked());
            // configured: the description goes, the switch stays to turn pay off
            assertEquals(View.GONE, root.findViewById(R.id.payment_setting_description_area).getVisibility());
            assertTrue(paySwitch.isShown());

            // The flag is read right after the click with no wait, so turning pay off takes effect
            // at once, while turning it on below waits for the server.
            paySwitch.performClick();
            assertFalse(prefs.getBoolean("isPaySettingConfigured", true));
            assertEquals(View.GONE, root.findViewById(R.id.payment_setting_area).getVisibility());
            paySwitch.performClick();
            // While the switch-on request runs, back is disabled. It returns only after loading
            // hides, and only then is the flag set again.
            assertFalse(activity.backPressEnabled);
            PayScreens.await(() -> loading.getVisibility() == View.GONE);
            assertTrue(activity.backPressEnabled);
            assertTrue(prefs.getBoolean("isPaySettingConfigured", false));
            assertEquals(View.VISIBLE, root.findViewById(R.id.payment_setting_area).getVisibility());

            // the payment-setting button and the prepaid link open their web pages in a new modal
            root.findViewById(R.id.payment_setting_button).performClick();
            // getNextStartedActivity takes the intent off the queue, so the prepaid link's start
            // read later is a new entry and not this one.
            Intent settings = shadowOf(activity).getNextStartedActivity();
            assertEquals(PaymentSettingsWebViewFragment.class, settings.getSerializableExtra("fragmentClass"));
            WebTestKit.autoLoginDoneToday(activity);
            // A new modal is built from the captured intent. Its WebFragment's last loaded URL
            // must start with the server URL string and end with the payment-setting path; the URL
            // itself is passed as the failure message.
            String loaded = shadowOf(((WebFragment) WebTestKit.modalPage(WebTestKit.openModal(settings))).getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith(activity.getString(R.string.accost_server_url))
                    && loaded.endsWith("/" + activity.getString(R.string.accost_payment_setting)));
            root.findViewById(R.id.prepaid_manage_link).performClick();
            assertEquals(PrepaidManagementWebViewFragment.class,
                    shadowOf(activity).getNextStartedActivity().getSerializableExtra("fragmentClass"));

            root.findViewById(R.id.authentication_setting_button).performClick();
            Fragment pin = PayScreens.page(activity);
            assertTrue(pin instanceof PinAuthenticationFragment);
            // type enters the PIN a key at a time and idles, and a correct PIN moves the same
            // modal on to the method choice.
            PayScreens.type(pin.requireView().findViewById(R.id.pin_edit_text), "135790");
            assertTrue(PayScreens.page(activity) instanceof AuthenticationSelectionFragment);
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void switchOnForAPayNotAgreedClearsTheFlagAndSaysSo() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.member(server);
            // Only an encoded payUUID is stored, with no agreement for it on the server, so
            // turning the switch on has to fail for this member.
            prefs.edit().putString("payUUID", new PayUuidUtil().encodeUuid("UUID-NOT-AGREED")).commit();
            ModalActivity activity = PayScreens.open(SettlementSettingsFragment.class);
            View root = PayScreens.page(activity).requireView();
            // not configured: only the description shows
            assertEquals(View.VISIBLE, root.findViewById(R.id.payment_setting_description_area).getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.payment_setting_area).getVisibility());
            Switch paySwitch = root.findViewById(R.id.payment_setting_switch);
            assertFalse(paySwitch.isChecked());

            paySwitch.performClick();
            assertEquals(View.VISIBLE, root.findViewById(R.id.loading_view).getVisibility());
            PayScreens.await(() -> root.findViewById(R.id.loading_view).getVisibility() == View.GONE);
            assertTrue(activity.backPressEnabled);
            assertFalse(paySwitch.isChecked());
            // The default of true makes a missing key fail, so the flag must be stored as false,
            // not merely left absent.
            assertFalse(prefs.getBoolean("isPaySettingConfigured", true));
            AlertDialogFragment dialog = PayScreens.dialog(activity, AlertDialogFragment.class);
            assertEquals(activity.getString(2131821637), dialog.requireArguments().getString("title"));
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void aPayWithNoMethodSetSaysSoAndAProhibitedPayIsStoppedWithTheMethodShown() {
        BackendServer server = PayBackend.start();
        try {
            // The member has agreed but has no payment method. The flag is set by hand, as if the
            // settings page had left pay on.
            PayBackend.agreedMember(server, "UUID-UNSET");
            prefs.edit().putBoolean("isPaySettingConfigured", true).commit();
            ModalActivity unset = PayScreens.open(SettlementSettingsFragment.class);
            View root = PayScreens.page(unset).requireView();
            PayScreens.await(() -> root.findViewById(R.id.loading_view).getVisibility() == View.GONE);
            // no payment method on the server yet: the switch goes off and the page says so
            assertFalse(((Switch) root.findViewById(R.id.payment_setting_switch)).isChecked());
            // dialog returns the last match, with page dialogs listed after the activity's, so an
            // alert shown by the page is the one read.
            assertEquals(unset.getString(2131821635), PayScreens.dialog(unset, AlertDialogFragment.class).requireArguments().getString("title"));

            // credit card chosen on the payment settings page, then the pay operator prohibits payments
            PayBackend.page("accost_payment_setting", "paymentMethod", "CREDIT");
            server.setPaymentProhibition("UUID-UNSET", true);
            // The flag is set again before the second open, so that page also starts as configured
            // whatever the first page left behind.
            prefs.edit().putBoolean("isPaySettingConfigured", true).commit();
            ModalActivity prohibited = PayScreens.open(SettlementSettingsFragment.class);
            View page = PayScreens.page(prohibited).requireView();
            PayScreens.await(() -> page.findViewById(R.id.loading_view).getVisibility() == View.GONE);
            assertEquals(prohibited.getResources().getStringArray(2130903050)[1],
                    ((TextView) page.findViewById(R.id.payment_status)).getText().toString());
            AlertDialogFragment stop = PayScreens.dialog(prohibited, AlertDialogFragment.class);
            assertEquals(prohibited.getString(2131821631), stop.requireArguments().getString("title"));
            // A dialog that is not cancelable cannot be dismissed with back or an outside tap, so
            // the prohibited pay stays stopped on this alert.
            assertFalse(stop.isCancelable());
        } finally {
            MainTabs.stop(server);
        }
    }

    /** Opens the page for a configured pay whose server-side method is the given one; waits for the setting. */
    private ModalActivity openConfigured(String authMethod) {
        // The method is posted under the fixed UUID-REAUTH before the page opens, so the caller
        // must already have registered that member, as the biometric test does with payMember.
        PayBackend.post("api_update_pay_auth_method", "UUID", "UUID-REAUTH", "authMethod", authMethod);
        prefs.edit().putBoolean("isPaySettingConfigured", true).commit();
        ModalActivity activity = PayScreens.open(SettlementSettingsFragment.class);
        View root = PayScreens.page(activity).requireView();
        // Returns only after loading hides, so the status text and the button reflect the method
        // that was just posted.
        PayScreens.await(() -> root.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void biometricAndSmsMethodsReauthenticateBeforeTheMethodChoice() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.payMember(server, "UUID-REAUTH");
            ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                    .getSystemService(BiometricManager.class))).setCanAuthenticate(true);
            ModalActivity bio = openConfigured("BIOMETRIC");
            View root = PayScreens.page(bio).requireView();
            assertEquals(bio.getResources().getStringArray(2130903049)[1],
                    ((TextView) root.findViewById(R.id.authentication_setting_status)).getText().toString());
            root.findViewById(R.id.authentication_setting_button).performClick();
            // Idling lets the prompt start before the shadow completes it. Success then moves the
            // page to the method choice without a PIN.
            PayScreens.idle();
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            assertTrue(PayScreens.page(bio) instanceof AuthenticationSelectionFragment);

            PayBackend.post("api_set_sms_auth_setting", "UUID", "UUID-REAUTH", "useDeliveryTelNo", "false", "SMSTelNo", "07033334444");
            ModalActivity sms = openConfigured("SMS");
            PayScreens.page(sms).requireView().findViewById(R.id.authentication_setting_button).performClick();
            PayScreens.await(() -> PayScreens.page(sms) instanceof SmsAuthenticationInputFragment);
            View input = PayScreens.page(sms).requireView();
            PayScreens.await(() -> input.findViewById(R.id.sms_send_success).getVisibility() == View.VISIBLE);
            // The test waits for send success first so a code exists, then reads the last SMS code
            // the test server sent for this UUID and types it.
            PayScreens.type(input.findViewById(R.id.code_edit), server.lastSmsCode("UUID-REAUTH"));
            input.findViewById(R.id.next_button).performClick();
            // came from the settlement settings: on to the method choice
            PayScreens.await(() -> PayScreens.page(sms) instanceof AuthenticationSelectionFragment);
        } finally {
            MainTabs.stop(server);
        }
    }
}
