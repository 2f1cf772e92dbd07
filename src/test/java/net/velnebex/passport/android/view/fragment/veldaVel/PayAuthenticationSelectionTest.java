package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.hamburger.SideModal;
import net.velnebex.passport.android.view.fragment.veldaVel.biometrics.RegisterBiometricsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.NewPinInputFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.sms.SmsAuthenticationRegistrationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

import uuid.PayUuidUtil;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** From the side menu: choosing the authentication method; each choice whose setup is missing leads to that setup. */
@RunWith(RobolectricTestRunner.class)
public class PayAuthenticationSelectionTest {

    private static void deviceBiometrics(boolean usable) {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(usable);
    }

    /** The method choice shown in the modal, once the server's answers are in. */
    private static Fragment loaded(ModalActivity activity) {
        PayScreens.await(() -> PayScreens.page(activity) instanceof AuthenticationSelectionFragment
                && PayScreens.page(activity).requireView().findViewById(R.id.loader_cover).getVisibility() == View.GONE);
        return PayScreens.page(activity);
    }

    /** From the side menu: the pay settings, their auth method row (PIN), the PIN typed, the method choice. */
    private static Fragment fromSettings() {
        ModalActivity activity = SideModal.fromMenu(2131821633);
        View root = PayScreens.page(activity).requireView();
        PayScreens.await(() -> root.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        root.findViewById(R.id.authentication_setting_button).performClick();
        PayScreens.idle();
        PayScreens.type(activity.findViewById(R.id.pin_edit_text), "246810");
        return loaded(activity);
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
            PayBackend.member(server);
            deviceBiometrics(false);
            // a new member: the pay settings row leads through the appeal and the terms to the method choice
            ModalActivity first = PayScreens.agreeToPay();
            PayScreens.page(first).requireView().findViewById(R.id.btn_next_step_description).performClick();
            // no method yet: Done waits for a choice, a tap on it leaves the page as it is
            Fragment none = loaded(first);
            View done = none.requireView().findViewById(R.id.auth_complete_button);
            assertFalse(done.isEnabled());
            long now = SystemClock.uptimeMillis();
            done.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            done.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            assertTrue(PayScreens.page(first) == none && !first.isFinishing());
            // no PIN on this device yet
            assertTrue(choose(none, R.id.auth_pin) instanceof NewPinInputFragment);
            first.onBackPressed();
            // no SMS number registered yet
            assertTrue(choose(loaded(first), R.id.auth_sms) instanceof SmsAuthenticationRegistrationFragment);

            // pay set up: prepaid, PIN on the server and on this device
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(first);
            PayBackend.page("accost_payment_setting", "paymentMethod", "PREPAID");
            PayBackend.post("api_update_pay_auth_method", "UUID", PayUuidUtil.decode(prefs.getString("payUUID", "")), "authMethod", "PIN");
            prefs.edit().putString("pinCode", PayUuidUtil.encodePin("246810")).putBoolean("isPaySettingConfigured", true).commit();
            Fragment page = fromSettings();
            assertEquals(View.GONE, page.requireView().findViewById(R.id.auth_bio).getVisibility());
            // without biometrics the notice says so in its place
            assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.biometric_authentication_support_version_error).getVisibility());
            // the server holds PIN
            assertTrue(((RadioButton) page.requireView().findViewById(R.id.auth_pin)).isChecked());
            assertTrue(page.requireView().findViewById(R.id.auth_complete_button).isEnabled());

            // a device with a sensor but nothing enrolled offers biometrics and leads to its registration
            ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                    .getSystemService(BiometricManager.class))).setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED);
            Fragment withSensor = fromSettings();
            assertEquals(View.VISIBLE, withSensor.requireView().findViewById(R.id.auth_bio).getVisibility());
            assertEquals(View.GONE, withSensor.requireView().findViewById(R.id.biometric_authentication_support_version_error).getVisibility());
            assertTrue(choose(withSensor, R.id.auth_bio) instanceof RegisterBiometricsFragment);

            // with the PIN stored, choosing PIN sends the method and completes
            choose(page, R.id.auth_pin);
            PayScreens.await(() -> PayScreens.page((ModalActivity) page.requireActivity()) instanceof AuthenticationCompleteFragment);
        } finally {
            MainTabs.stop(server);
        }
    }
}
