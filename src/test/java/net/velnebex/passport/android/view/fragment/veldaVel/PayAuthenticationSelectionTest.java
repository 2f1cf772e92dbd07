package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.veldaVel.biometrics.RegisterBiometricsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.NewPinInputFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/** J-A-5: choosing the authentication method; each choice whose setup is missing leads to that setup. */
@RunWith(RobolectricTestRunner.class)
public class PayAuthenticationSelectionTest {

    private static void deviceBiometrics(boolean usable) {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(usable);
    }

    private static Fragment openLoaded() {
        ModalActivity activity = PayScreens.open(AuthenticationSelectionFragment.class);
        Fragment page = PayScreens.page(activity);
        PayScreens.await(() -> page.requireView().findViewById(R.id.loader_cover).getVisibility() == View.GONE);
        return page;
    }

    private static Fragment choose(Fragment page, int radio) {
        page.requireView().findViewById(radio).performClick();
        page.requireView().findViewById(R.id.auth_complete_button).performClick();
        return PayScreens.page((ModalActivity) page.requireActivity());
    }

    @Test
    public void serverMethodIsPreselectedAndMissingSetupsComeFirst() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.agreedMember(server, "UUID-CHOICE");
            deviceBiometrics(false);
            // no method yet: Done waits for a choice
            assertFalse(openLoaded().requireView().findViewById(R.id.auth_complete_button).isEnabled());
            PayBackend.page("accost_payment_setting", "paymentMethod", "PREPAID");
            PayBackend.post("api_update_pay_auth_method", "UUID", "UUID-CHOICE", "authMethod", "PIN");
            Fragment page = openLoaded();
            assertEquals(View.GONE, page.requireView().findViewById(R.id.auth_bio).getVisibility());
            // the server holds PIN
            assertTrue(((RadioButton) page.requireView().findViewById(R.id.auth_pin)).isChecked());
            assertTrue(page.requireView().findViewById(R.id.auth_complete_button).isEnabled());
            // no PIN on this device yet
            assertTrue(choose(page, R.id.auth_pin) instanceof NewPinInputFragment);
            // no SMS number registered yet
            assertTrue(choose(openLoaded(), R.id.auth_sms) instanceof SmsAuthenticationRegistrationFragment);

            // a device with a sensor but nothing enrolled offers biometrics and leads to its registration
            ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                    .getSystemService(BiometricManager.class))).setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
            Fragment withSensor = openLoaded();
            assertEquals(View.VISIBLE, withSensor.requireView().findViewById(R.id.auth_bio).getVisibility());
            assertTrue(choose(withSensor, R.id.auth_bio) instanceof RegisterBiometricsFragment);

            // with a PIN stored, choosing PIN sends the method and completes
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("pinCode", uuid.PayUuidUtil.encodePin("111222")).commit();
            Fragment last = openLoaded();
            choose(last, R.id.auth_pin);
            PayScreens.await(() -> PayScreens.page((ModalActivity) last.requireActivity()) instanceof AuthenticationCompleteFragment);
        } finally {
            server.stop();
        }
    }
}
