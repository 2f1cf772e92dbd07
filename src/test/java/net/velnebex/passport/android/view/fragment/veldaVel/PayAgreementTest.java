/*
 * Opens the pay terms page in the modal activity and checks four things: its title and terms text,
 * that the agree button follows the checkbox, that the single link in the terms opens as a page of
 * the modal, and that back returns from it.
 */
package net.velnebex.passport.android.view.fragment.veldaVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.webview.OtherListWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import text.LinkMovementHandler;

/** The pay terms page: terms from the assets, the checkbox gating agree, links inside the terms. */
@RunWith(RobolectricTestRunner.class)
public class PayAgreementTest {

    @Test
    public void termsShownAgreeNeedsTheCheckboxAndLinksOpenInTheModal() {
        ModalActivity activity = PayScreens.open(VeldaVelAgreementFragment.class);
        Fragment page = PayScreens.page(activity);
        View root = page.requireView();
        assertEquals("Passport Pay terms of use",
                ((TextView) root.findViewById(R.id.passport_pay_term_of_service_title)).getText().toString().trim());
        TextView terms = root.findViewById(R.id.passport_pay_term_of_service);
        assertTrue(terms.getText().toString().startsWith("The terms of use of Passport Pay."));

        View agree = root.findViewById(R.id.passport_pay_agreement_button);
        View check = root.findViewById(R.id.passport_pay_agreement_check_box);
        // Agree starts disabled and follows every tap on the box. Two taps bring it back to
        // disabled, so the button tracks the checkbox rather than staying enabled after the first
        // check.
        assertFalse(agree.isEnabled());
        check.performClick();
        assertTrue(agree.isEnabled());
        check.performClick();
        assertFalse(agree.isEnabled());

        // a tap on the link inside the terms opens it as a page of the modal
        Spanned text = (Spanned) terms.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        // The terms carry exactly one link span.
        assertEquals(1, links.length);
        String url = links[0].getURL();
        // The link must lie under the app's base URL followed by '/'. The URL itself is the
        // failure message.
        assertTrue(url, url.startsWith(activity.getString(R.string.base_url_json) + "/"));
        ((LinkMovementHandler) terms.getMovementMethod()).callback.openUri(terms, Uri.parse(url));
        // After openUri, the modal's current page must be the web page, with the same URL in its
        // web_view_url argument.
        Fragment next = PayScreens.page(activity);
        assertTrue(next instanceof OtherListWebViewFragment);
        assertEquals(url, next.requireArguments().getString("web_view_url"));

        // back leaves the linked page for the terms
        activity.onBackPressed();
        assertTrue(PayScreens.page(activity) instanceof VeldaVelAgreementFragment);
        // Back pops only the linked page; the modal stays open on the terms.
        assertFalse(activity.isFinishing());
    }
}
