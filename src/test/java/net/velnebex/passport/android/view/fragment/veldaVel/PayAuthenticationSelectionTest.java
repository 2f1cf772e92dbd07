package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.hardware.biometrics.BiometricManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;

/** J-A-5: choosing the authentication method. */
@RunWith(RobolectricTestRunner.class)
public class PayAuthenticationSelectionTest {

    private static void deviceBiometrics(boolean usable) {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(BiometricManager.class))).setCanAuthenticate(usable);
    }

    @Test
    public void biometricOptionFollowsTheDeviceAndUnreadableSettingsLockTheChoice() {
        deviceBiometrics(true);
        Fragment withBio = PayScreens.page(PayScreens.open(AuthenticationSelectionFragment.class));
        assertEquals(View.VISIBLE, withBio.requireView().findViewById(R.id.auth_bio).getVisibility());

        deviceBiometrics(false);
        ModalActivity activity = PayScreens.open(AuthenticationSelectionFragment.class);
        Fragment page = PayScreens.page(activity);
        View root = page.requireView();
        assertEquals(View.GONE, root.findViewById(R.id.auth_bio).getVisibility());
        // no server answers the pay setting here: nothing can be chosen, the user is told
        PayScreens.await(() -> root.findViewById(R.id.loader_cover).getVisibility() == View.GONE);
        assertFalse(root.findViewById(R.id.auth_pin).isEnabled());
        assertFalse(root.findViewById(R.id.auth_complete_button).isEnabled());
        AlertDialogFragment dialog = PayScreens.dialog(activity, AlertDialogFragment.class);
        assertEquals(activity.getString(2131820903), dialog.requireArguments().getString("message"));
    }
}
