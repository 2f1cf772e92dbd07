package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.VeldaVelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-A-1: the payment-use appeal, in the new-download host and as a plain modal. */
@RunWith(RobolectricTestRunner.class)
public class PayUseAppealTest {

    @Test
    public void newDownloadLaterGoesToMyShopWithTarget() {
        Bundle extras = new Bundle();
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
        assertEquals(MainActivity.MainTab.MY_SHOP.getIndex(), next.getIntExtra("FIRST_BOTTOM_NAVIGATION", -1));
        assertEquals("coupon", next.getStringExtra("target"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void plainModalMarksTheAppealSeenAndBackCloses() {
        ModalActivity activity = PayScreens.open(PaymentUseAppealFragment.class);
        Fragment page = PayScreens.page(activity);
        assertEquals(View.INVISIBLE, page.requireView().findViewById(R.id.payment_use_appeal_later_button).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFirstViewPayUseAppeal", false));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // no main screen is opened from a plain modal
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
