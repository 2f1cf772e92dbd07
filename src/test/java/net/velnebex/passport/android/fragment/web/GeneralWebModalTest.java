/*
 * Checks that GeneralWebFragment, opened in a modal with a "url" extra, loads that URL, shows a
 * close button and finishes the modal on close. A second modal, with no page history, finishes on
 * back as well.
 */
package net.velnebex.passport.android.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebTestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The general web modal loads its "url" argument; close and back (no history) close it. */
@RunWith(RobolectricTestRunner.class)
public class GeneralWebModalTest {

    /**
     * Builds the modal intent from the fragment's own extra keys, with KEY_NO_TITLE set to true.
     */
    private static ModalActivity open(String url) {
        return WebTestKit.openModal(GeneralWebFragment.class, new Intent()
                .putExtra(GeneralWebFragment.KEY_URL, url).putExtra(GeneralWebFragment.KEY_NO_TITLE, true));
    }

    @Test
    public void loadsUrlAndClosesOnCloseOrBack() {
        ModalActivity activity = open("https://example.test/help");
        GeneralWebFragment page = (GeneralWebFragment) WebTestKit.modalPage(activity);
        // Reads the fragment's webView field directly; the shadow returns the URL last passed to
        // loadUrl.
        assertEquals("https://example.test/help", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_global_close).getVisibility());
        assertFalse(activity.isFinishing());
        // The close action is on screen before the click.
        assertTrue(activity.findViewById(R.id.action_close).isShown());
        activity.findViewById(R.id.action_close).performClick();
        assertTrue(activity.isFinishing());

        ModalActivity second = open("https://example.test/faq");
        // The page has no history to go back through, so back closes the modal instead.
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
