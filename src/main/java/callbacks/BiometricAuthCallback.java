package callbacks;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import app.support2.BiometricErrorCode;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.AuthenticationSelectionFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.biometrics.ConfirmBiometricsFragment;

/**
 * Result of a biometric prompt by kind: 0 the re-authentication of the settlement settings (each
 * result is recorded; success goes on to the choice of method), 1 the confirmation that sets
 * biometrics as the method (success stores it; an error leads back to the register page).
 */
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final Fragment fragment;
    public final int kind;

    public BiometricAuthCallback(Fragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
        AppUtils.logCaller();
        switch (this.kind) {
            case 0: {
                SettlementSettingsFragment settlementSettingsFragment = (SettlementSettingsFragment) this.fragment;
                SettlementSettingsFragment.writeDeviceAuthLog(settlementSettingsFragment, BiometricErrorCode.SUCCESS);
                settlementSettingsFragment.pushFragment(new AuthenticationSelectionFragment());
                break;
            }
            default:
                ConfirmBiometricsFragment.requestUpdateUserAuthentication((ConfirmBiometricsFragment) this.fragment);
                break;
        }
    }

    /**
     * A face or finger that was not recognised; the prompt stays open for another try.
     */
    @Override
    public void onAuthenticationFailed() {
        AppUtils.logCaller();
        switch (this.kind) {
            case 0: {
                SettlementSettingsFragment settlementSettingsFragment = (SettlementSettingsFragment) this.fragment;
                SettlementSettingsFragment.setBiometricsAuthenticationFailed(settlementSettingsFragment, true);
                SettlementSettingsFragment.writeDeviceAuthLog(settlementSettingsFragment, BiometricErrorCode.AUTHENTICATION_FAILED);
                break;
            }
            default:
                ConfirmBiometricsFragment.markBiometricsAuthenticationFailed((ConfirmBiometricsFragment) this.fragment);
                break;
        }
    }

    /**
     * The prompt closed without success (cancelled, locked out, no hardware ...).
     */
    @Override
    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
        AppUtils.logCaller();
        switch (this.kind) {
            case 0:
                SettlementSettingsFragment.writeDeviceAuthLog((SettlementSettingsFragment) this.fragment, BiometricErrorCode.getByCode(errorCode));
                break;
            default:
                ConfirmBiometricsFragment.showRegisterBiometrics((ConfirmBiometricsFragment) this.fragment);
                break;
        }
    }
}
