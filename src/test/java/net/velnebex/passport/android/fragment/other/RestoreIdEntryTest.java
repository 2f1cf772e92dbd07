/*
 * Opens RestoreIDFragment in a ModalActivity and checks that each of its two buttons starts its
 * sign-in activity for a result with "googleProcessingType" set to 2. The test then feeds results
 * back through the shadow activity: a cancel keeps the screen open, while result 410 finishes the
 * modal and passes 410 up as its own result. Both steps use the same activity, so the cancel case
 * must come first.
 */
package net.velnebex.passport.android.fragment.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import net.velnebex.passport.android.AppleLoginActivity;
import net.velnebex.passport.android.GoogleLoginActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The restore entry opens Apple / Google restore, and a finished restore (410) closes it with 410. */
@RunWith(RobolectricTestRunner.class)
public class RestoreIdEntryTest {

    @Test
    public void choicesOpenSignInForRestoreAndRestoredResultIsPassedUp() {
        ModalActivity activity = WebTestKit.openModal(RestoreIDFragment.class, null);
        ShadowActivity shadow = shadowOf(activity);

        // each button is labelled by the sign-in it opens
        assertEquals("Restore with Apple", ((android.widget.TextView) activity.findViewById(R.id.restore_card_btn)).getText().toString());
        // The Google restore button is the view with the id_check_btn id.
        assertEquals("Restore with Google", ((android.widget.TextView) activity.findViewById(R.id.id_check_btn)).getText().toString());
        activity.findViewById(R.id.restore_card_btn).performClick();
        ShadowActivity.IntentForResult apple = shadow.getNextStartedActivityForResult();
        assertEquals(AppleLoginActivity.class.getName(), apple.intent.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails this check instead of passing
        // unnoticed.
        assertEquals(2, apple.intent.getIntExtra("googleProcessingType", 0));
        // A cancelled sign-in leaves the screen open.
        shadow.receiveResult(apple.intent, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED with no data must leave the entry screen open.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.id_check_btn).performClick();
        ShadowActivity.IntentForResult google = shadow.getNextStartedActivityForResult();
        assertEquals(GoogleLoginActivity.class.getName(), google.intent.getComponent().getClassName());
        assertEquals(2, google.intent.getIntExtra("googleProcessingType", 0));
        // Result 410 arrives with an empty intent, and the screen must react to the code itself.
        shadow.receiveResult(google.intent, 410, new Intent());
        assertTrue(activity.isFinishing());
        // The modal finishes with the same 410 code it received, so the screen that opened it sees
        // the finished restore.
        assertEquals(410, shadow.getResultCode());
    }
}
