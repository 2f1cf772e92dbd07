package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uuid.PayUuidUtil;

/** J-A-14: the settlement settings page and its pay switch. */
@RunWith(RobolectricTestRunner.class)
public class PaySettlementSettingsTest {

    @Test
    public void switchOnWithServerDownUnblocksTheScreenAndShowsTheError() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("payUUID", new PayUuidUtil().encodeUuid("UUID-DOWN")).commit();
        ModalActivity activity = PayScreens.open(SettlementSettingsFragment.class);
        Fragment page = PayScreens.page(activity);
        View root = page.requireView();
        // not configured: only the description shows
        assertEquals(View.VISIBLE, root.findViewById(R.id.payment_setting_description_area).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.payment_setting_area).getVisibility());
        Switch paySwitch = root.findViewById(R.id.payment_setting_switch);
        assertFalse(paySwitch.isChecked());

        paySwitch.performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.loading_view).getVisibility());
        assertFalse(activity.backPressEnabled);
        PayScreens.await(() -> root.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertTrue(activity.backPressEnabled);
        assertFalse(paySwitch.isEnabled());
        AlertDialogFragment dialog = PayScreens.dialog(activity, AlertDialogFragment.class);
        assertEquals(activity.getString(2131820903), dialog.requireArguments().getString("message"));
    }
}
