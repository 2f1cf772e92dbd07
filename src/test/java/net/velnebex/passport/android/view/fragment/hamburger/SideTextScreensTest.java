/*
 * Drives the side menu's three text screens through SideModal.open and checks what each one shows.
 * The two terms screens are read straight from their text views. The personal-information test
 * also finds the single URL span in the body and fires its tap through the movement method's
 * callback. It then follows the started web-view intent and the body's one-second disabled window
 * on the main looper.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.style.URLSpan;
import android.text.Spannable;
import android.widget.TextView;

import text.LinkMovementHandler;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The side menu's text screens: both terms of service and the personal-information page. */
@RunWith(RobolectricTestRunner.class)
public class SideTextScreensTest {

    @Test
    public void prepaidTermsShowTheirAsset() {
        ModalActivity activity = SideModal.open(SupportPrepaidTermsOfServiceFragment.class);
        TextView text = activity.findViewById(R.id.terms_of_service);
        // Only the opening sentence is compared, so any longer asset text after it does not affect
        // the result.
        assertTrue(text.getText().toString().startsWith("The terms of use of the prepaid card."));
    }

    @Test
    public void passportPayTermsShowTitleAndContentAssets() {
        ModalActivity activity = SideModal.open(SupportVeldaVelTermsOfServiceFragment.class);
        assertEquals("Passport Pay terms of use",
                ((TextView) activity.findViewById(R.id.term_of_service_description)).getText().toString().trim());
        assertTrue(((TextView) activity.findViewById(R.id.term_of_service_content)).getText().toString()
                .startsWith("The terms of use of Passport Pay."));
    }

    @Test
    public void personalInformationLinkOpensWebViewAndBlocksTapsForOneSecond() {
        ModalActivity activity = SideModal.open(PersonalInformationFragment.class);
        TextView body = activity.findViewById(R.id.infoBody);
        assertTrue(body.getText().toString().startsWith("How this app handles personal information."));

        // The cast works only because the body's text is set as a Spannable; getSpans over
        // 0..length collects every URLSpan in the whole body.
        Spannable text = (Spannable) body.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        // The span's start and end bracket the visible link words, so this checks that the link
        // covers exactly that phrase.
        assertEquals("support page", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The tap as the screen's movement method hands it on (its touch geometry is not measurable here).
        ((LinkMovementHandler) body.getMovementMethod()).callback.openUri(body, Uri.parse(links[0].getURL()));

        // getNextStartedActivity pops the oldest start the shadow recorded, which here is the web
        // view started by openUri.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/support", started.getStringExtra("web_view_url"));
        // Right after the tap the body is disabled, so a second tap during this window cannot
        // start another web view.
        assertFalse(body.isEnabled());
        // idleMainLooper moves the paused main looper clock forward one second, which runs the
        // delayed re-enable.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(body.isEnabled());
    }
}
