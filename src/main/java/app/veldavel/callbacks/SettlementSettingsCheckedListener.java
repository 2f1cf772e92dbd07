package app.veldavel.callbacks;

import android.widget.CompoundButton;

import gcm.GcmRegistrar;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.veldaVel.SettlementSettingsFragment;

public final class SettlementSettingsCheckedListener
        implements CompoundButton.OnCheckedChangeListener {
    public final SettlementSettingsFragment fragment;

    public SettlementSettingsCheckedListener(SettlementSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean bl) {
        // Only the pay switch is handled; changes on any other button are ignored.
        if (compoundButton.getId() == R.id.payment_setting_switch) {
            SettlementSettingsFragment fragment = this.fragment;
            // Switching on starts the authentication setting flow. Switching off calls
            // GcmRegistrar.setNotificationEnabled with false and passes false to setFragmentViewVisibility
            // right away.
            if (bl) {
                SettlementSettingsFragment.triggerPayAuthenticationSettingFlow(fragment);
            } else {
                GcmRegistrar.setNotificationEnabled(fragment.getContext(), false);
                SettlementSettingsFragment.setFragmentViewVisibility(fragment, false);
            }
        }
    }
}
