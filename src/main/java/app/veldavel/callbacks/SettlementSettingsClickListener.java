/*
 * Click listener whose type picks one of five settlement settings actions: fetch the SMS
 * authentication setting, open payment settings, open the prepaid management web page in a modal
 * activity, start PIN authentication, or, for any other type, start biometric authentication.
 */
package app.veldavel.callbacks;

import android.content.Intent;
import android.view.View;

import app.support.CommonUtils;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.PinAuthenticationFragment;
import net.velnebex.passport.android.view.fragment.webview.PrepaidManagementWebViewFragment;

public final class SettlementSettingsClickListener
        implements View.OnClickListener {
    /**
     * Values 0 to 3 select named actions; any other value falls through to biometric
     * authentication.
     */
    public final int type;
    public final SettlementSettingsFragment fragment;

    public SettlementSettingsClickListener(SettlementSettingsFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                SettlementSettingsFragment settlementSettingsFragment = this.fragment;
                // Loading is shown and back press is blocked before the request goes out; the SMS
                // setting handler supplied by the fragment receives the reply.
                SettlementSettingsFragment.setFragmentLoading(settlementSettingsFragment, true);
                SettlementSettingsFragment.setFragmentOnBackPressedEnabled(settlementSettingsFragment, false);
                SettlementSettingsFragment.getSmsAuthManager(settlementSettingsFragment).fetchSmsAuthSetting(SettlementSettingsFragment.getSmsAuthSettingHandler(settlementSettingsFragment));
                return;
            }
            case 3: {
                SettlementSettingsFragment settlementSettingsFragment = this.fragment;
                boolean bl = CommonUtils.isAuthLocked();
                // While the PIN lock holds (isAuthLocked), only the error dialog shows and no PIN
                // screen is pushed.
                if (bl) {
                    settlementSettingsFragment.showErrorDialog(settlementSettingsFragment.getString(2131821627), settlementSettingsFragment.getString(2131821626));
                    return;
                }
                settlementSettingsFragment.pushFragment(new PinAuthenticationFragment());
                return;
            }
            case 2: {
                // The web view fragment is not created here; ModalActivity receives its class
                // through the fragmentClass extra and is started from this fragment.
                Intent intent = new Intent(this.fragment.getActivity(), ModalActivity.class);
                intent.putExtra("fragmentClass", PrepaidManagementWebViewFragment.class);
                this.fragment.startActivity(intent);
                return;
            }
            case 1: {
                SettlementSettingsFragment.openPaymentSettings(this.fragment);
                return;
            }
            default: 
        }
        // Reached only by types outside 0 to 3, since each numbered case returns.
        SettlementSettingsFragment.triggerBiometricAuthenticate(this.fragment);
    }
}
