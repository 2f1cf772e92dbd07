/*
 * Robolectric tests for the biometrics registration pages of the pay modal. openRegister shows the
 * register page and sets whether the shadowed BiometricManager can authenticate, and
 * registerAndReturn taps register, answers the security-settings request and checks that a confirm
 * page follows. Each test then sets the outcome: with no biometrics an alert leads back to
 * register, a prompt error also returns to register, and a successful prompt against a started
 * test backend makes biometrics the pay method and clears the stored PIN. The backend test stops
 * its server in finally, so a failed assertion does not leave it running.
 */
package net.velnebex.passport.android.view.fragment.veldaVel.biometrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import backend.BackendServer;
import uuid.PayUuidUtil;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** Register biometrics (security settings), then the device check and the prompt. */
@RunWith(RobolectricTestRunner.class)
public class PayBiometricsTest {

    /**
     * The can-authenticate flag is set after the page opens but before any device check, because
     * that check only runs on the confirm page after returning from settings; callers follow this
     * with registerAndReturn.
     */
    private static ModalActivity openRegister(boolean canAuthenticate) {
        Bundle extras = new Bundle();
        extras.putString("fragmentTag", RegisterBiometricsFragment.TAG_REGISTER_BIOMETRICS_FRAGMENT);
        ModalActivity activity = PayScreens.open(RegisterBiometricsFragment.class, extras);
        ((ShadowBiometricManager) Shadow.extract(activity.getSystemService(BiometricManager.class)))
                .setCanAuthenticate(canAuthenticate);
        return activity;
    }

    /** Taps register, comes back from the security settings: the device check runs on a new confirm page. */
    private static void registerAndReturn(ModalActivity activity) {
        PayScreens.page(activity).requireView().findViewById(R.id.passport_pay_biometrics_register_button).performClick();
        // The recorded start is read once and its intent is reused below to deliver the result, so
        // the result matches the request the page made.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, settings.getAction());
        // A cancelled result with no data is what coming back from settings by back looks like;
        // the flow is expected to reach the confirm page even then.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        // Runs the main looper so the page change posted by the result has happened before the
        // page is checked.
        PayScreens.idle();
        assertTrue(PayScreens.page(activity) instanceof ConfirmBiometricsFragment);
    }

    @Test
    public void deviceWithoutBiometricsAlertsAndLeadsBackToRegister() {
        // With false, the confirm page's device check fails, and that failure is what raises the
        // unsupported alert.
        ModalActivity activity = openRegister(false);
        registerAndReturn(activity);
        AlertDialogFragment alert = PayScreens.dialog(activity, AlertDialogFragment.class);
        assertEquals(activity.getString(R.string.fragment_biometric_device_authentication_alert_unsupported_os_title),
                alert.requireArguments().getString("title"));
        // button1 is the alert's positive button; dismissing it should put the register page back.
        PayScreens.tap(alert, android.R.id.button1);
        assertTrue(PayScreens.page(activity) instanceof RegisterBiometricsFragment);
    }

    @Test
    public void promptErrorLeadsBackToRegister() {
        ModalActivity activity = openRegister(true);
        registerAndReturn(activity);
        // The looper runs again so the confirm page has shown its prompt before the test looks for
        // it.
        PayScreens.idle();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        // A lockout error stands in for any prompt error here; the flow returns to register
        // instead of showing the prompt again.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        PayScreens.idle();
        assertTrue(PayScreens.page(activity) instanceof RegisterBiometricsFragment);
    }

    @Test
    public void recognisedBiometricsBecomeTheMethodAndDropThePin() {
        BackendServer server = PayBackend.start();
        try {
            // Prepares the backend member UUID-BIO, the member whose pay setting is queried at the
            // end.
            PayBackend.payMember(server, "UUID-BIO");
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            // An encoded PIN is stored first so the test can see it removed once biometrics takes
            // over.
            prefs.edit().putString("pinCode", PayUuidUtil.encodePin("102938")).commit();
            ModalActivity activity = openRegister(true);
            registerAndReturn(activity);
            PayScreens.idle();
            ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
            // Handling the success goes through the backend, so the test polls for the dialog
            // instead of idling once.
            PayScreens.await(() -> PayScreens.dialog(activity, AlertDialogFragment.class) != null);
            AlertDialogFragment done = PayScreens.dialog(activity, AlertDialogFragment.class);
            // The title is compared with the app string resolved from that resource id, not with a
            // literal.
            assertEquals(activity.getString(2131821076), done.requireArguments().getString("title"));
            // The empty string is also the default, so this passes whether the key was removed or
            // set to empty.
            assertEquals("", prefs.getString("pinCode", ""));
            // The pay setting is read straight from the backend, so the check does not rest on
            // what the app stored locally.
            assertEquals("BIOMETRIC", PayBackend.post("api_get_pay_setting", "UUID", "UUID-BIO").optString("authMethod"));
            PayScreens.tap(done, android.R.id.button1);
            assertTrue(PayScreens.page(activity) instanceof AuthenticationCompleteFragment);
        } finally {
            MainTabs.stop(server);
        }
    }
}
