package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.veldaVel.pinInput.PinAuthenticationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uuid.PayUuidUtil;

/** J-A-14: the settlement settings page, its pay switch and the re-authentication it starts. */
@RunWith(RobolectricTestRunner.class)
public class PaySettlementSettingsTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void configuredPayShowsMethodsSwitchesOffAndOnAndPinLeadsToTheMethodChoice() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.payMember(server, "UUID-SETTLE");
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

            paySwitch.performClick();
            assertFalse(prefs.getBoolean("isPaySettingConfigured", true));
            assertEquals(View.GONE, root.findViewById(R.id.payment_setting_area).getVisibility());
            paySwitch.performClick();
            assertFalse(activity.backPressEnabled);
            PayScreens.await(() -> loading.getVisibility() == View.GONE);
            assertTrue(activity.backPressEnabled);
            assertTrue(prefs.getBoolean("isPaySettingConfigured", false));
            assertEquals(View.VISIBLE, root.findViewById(R.id.payment_setting_area).getVisibility());

            root.findViewById(R.id.authentication_setting_button).performClick();
            Fragment pin = PayScreens.page(activity);
            assertTrue(pin instanceof PinAuthenticationFragment);
            PayScreens.type(pin.requireView().findViewById(R.id.pin_edit_text), "135790");
            assertTrue(PayScreens.page(activity) instanceof AuthenticationSelectionFragment);
        } finally {
            server.stop();
        }
    }

    @Test
    public void switchOnForAPayNotAgreedClearsTheFlagAndSaysSo() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.member(server);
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
            assertFalse(prefs.getBoolean("isPaySettingConfigured", true));
            AlertDialogFragment dialog = PayScreens.dialog(activity, AlertDialogFragment.class);
            assertEquals(activity.getString(2131821637), dialog.requireArguments().getString("title"));
        } finally {
            server.stop();
        }
    }
}
