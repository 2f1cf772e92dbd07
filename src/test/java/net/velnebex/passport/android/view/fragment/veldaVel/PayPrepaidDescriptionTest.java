/*
 * Follows the prepaid description page opened from the side menu. Showing the page sets its seen
 * flag in the default preferences. For a member without pay, its button leads first to the pay
 * terms. Agreeing to the terms stores a payUUID and starts prepaid management in a new
 * ModalActivity for a result. The shadow activity records that start, and feeding a result back
 * through it shows that the management page's close also ends the description's modal.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import backend.BackendServer;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.webview.PrepaidManagementWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** The prepaid description leads to the terms, then to prepaid management. */
@RunWith(RobolectricTestRunner.class)
public class PayPrepaidDescriptionTest {

    @Test
    public void termsFirstThenManagementWhoseCloseEndsTheModal() {
        BackendServer server = PayBackend.start();
        try {
            PayBackend.member(server);
            ModalActivity activity = net.velnebex.passport.android.view.fragment.hamburger.SideModal.fromMenu(R.string.prepaid_management_description);
            assertTrue(PayScreens.page(activity) instanceof PrepaidDescriptionFragment);
            // The default of false makes a missing key fail, so the flag must be written as true
            // by the time the page has opened.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("isFirstViewPrepaidDescription", false));
            View button = PayScreens.page(activity).requireView().findViewById(R.id.ShowPrepaidManagementButton);
            // the body says what prepaid is, under the title
            assertTrue(((android.widget.TextView) ((android.view.ViewGroup) button.getParent()).getChildAt(0)).getText().toString().startsWith("With prepaid you charge money"));
            button.performClick();
            // no pay agreed yet: the terms come first
            PayScreens.await(() -> PayScreens.page(activity) instanceof VeldaVelAgreementFragment);
            View terms = PayScreens.page(activity).requireView();
            terms.findViewById(R.id.passport_pay_agreement_check_box).performClick();
            terms.findViewById(R.id.passport_pay_agreement_button).performClick();
            ShadowActivity shadow = shadowOf(activity);
            // The management start does not happen within the click, so the test waits until a
            // started-for-result intent is queued and then takes it with
            // getNextStartedActivityForResult.
            PayScreens.await(() -> shadow.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult management = shadow.getNextStartedActivityForResult();
            assertEquals(ModalActivity.class.getName(), management.intent.getComponent().getClassName());
            assertEquals(PrepaidManagementWebViewFragment.class, management.intent.getSerializableExtra("fragmentClass"));
            assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("payUUID", null));

            // whatever the management page answers, its close ends this modal
            shadow.receiveResult(management.intent, Activity.RESULT_OK, new Intent());
            PayScreens.idle();
            assertTrue(activity.isFinishing());
        } finally {
            MainTabs.stop(server);
        }
    }
}
