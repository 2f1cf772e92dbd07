/*
 * Tests the payment-use appeal page in three settings. Hosted by VeldaVelActivity for a new
 * download, its later button opens the main screen's my-shop tab with the target passed in. In a
 * plain modal it marks itself seen, and back just closes it. For a member who has not agreed, use
 * runs through the terms to the auth-setting appeal and stores the agreement in the preferences.
 * After that agreement, use on a fresh appeal goes to the settlement settings instead.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import backend.BackendServer;
import uuid.PayUuidUtil;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.VeldaVelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** The payment-use appeal, the pay terms it leads to, the auth-setting appeal. */
@RunWith(RobolectricTestRunner.class)
public class PayUseAppealTest {

    @Test
    public void newDownloadLaterGoesToMyShopWithTarget() {
        Bundle extras = new Bundle();
        // The new-download flag and the target are sent as intent extras through PayScreens.open,
        // which also adds fragmentClass, so the appeal reads them as it would when launched by the
        // app.
        extras.putBoolean(PaymentUseAppealFragment.BUNDLE_PARAM_NEW_DL_KEY, true);
        extras.putString("target", "coupon");
        VeldaVelActivity activity = PayScreens.open(VeldaVelActivity.class, PaymentUseAppealFragment.class, extras);
        Fragment page = PayScreens.page(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.header_act).getVisibility());
        View later = page.requireView().findViewById(R.id.payment_use_appeal_later_button);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 makes a missing extra fail, since the tab index must equal
        // MY_SHOP.getIndex().
        assertEquals(MainActivity.MainTab.MY_SHOP.getIndex(), next.getIntExtra("FIRST_BOTTOM_NAVIGATION", -1));
        assertEquals("coupon", next.getStringExtra("target"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainModalMarksTheAppealSeenAndBackCloses() {
        ModalActivity activity = PayScreens.open(PaymentUseAppealFragment.class);
        Fragment page = PayScreens.page(activity);
        // INVISIBLE, not GONE, so in a plain modal the later button keeps its space but is not
        // shown.
        assertEquals(View.INVISIBLE, page.requireView().findViewById(R.id.payment_use_appeal_later_button).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFirstViewPayUseAppeal", false));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // no main screen is opened from a plain modal
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void useWithoutPayLeadsThroughTheTermsToTheAuthSettingAppeal() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.member(server);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            ModalActivity activity = PayScreens.agreeToPay();
            // a new upper-case UUID, stored encoded once: decoding it gives what the server registered
            String uuid = PayUuidUtil.decode(prefs.getString("payUUID", ""));
            assertEquals(36, uuid.length());
            assertEquals(uuid.toUpperCase(), uuid);
            assertEquals(0, PayBackend.post("api_get_pay_setting", "UUID", uuid).optInt("resultCode", -1));
            // Only the length of the accept date is checked, since its value depends on the clock.
            assertEquals(14, prefs.getString("payAcceptDate", "").length());
            assertEquals("1", prefs.getString("mujiVeldaVelTermOfUseVersion", ""));
            assertEquals("20240401", prefs.getString("mujiVeldaVelTermOfUseApplyDate", ""));

            // The auth-setting appeal's button leads to the choice of method
            PayScreens.page(activity).requireView().findViewById(R.id.btn_next_step_description).performClick();
            assertTrue(PayScreens.page(activity) instanceof AuthenticationSelectionFragment);

            // with pay agreed, "use" goes to the settlement settings
            ModalActivity again = PayScreens.open(PaymentUseAppealFragment.class);
            PayScreens.page(again).requireView().findViewById(R.id.payment_use_appeal_passport_pay_button).performClick();
            PayScreens.await(() -> PayScreens.page(again) instanceof SettlementSettingsFragment);
        } finally {
            MainTabs.stop(server);
        }
    }
}
