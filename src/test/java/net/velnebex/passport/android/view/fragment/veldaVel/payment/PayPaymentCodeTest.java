package net.velnebex.passport.android.view.fragment.veldaVel.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.veldaVel.PayScreens;
import net.velnebex.passport.android.view.fragment.webview.PaymentSettingsWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-A-15: the payment code page's header settings icon and its back. */
@RunWith(RobolectricTestRunner.class)
public class PayPaymentCodeTest {

    @Test
    public void settingsIconOpensPaymentSettingsAndBackReturnsSet() {
        ModalActivity activity = PayScreens.open(PaymentFragment.class);
        View icon = activity.findViewById(R.id.header_global_help);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModalActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(PaymentSettingsWebViewFragment.class, settings.getSerializableExtra("fragmentClass"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.SettingResult.SET.getResult(), shadowOf(activity).getResultCode());
    }
}
