/*
 * Opens the terms screen from the side menu and checks its header, title and body. The test checks
 * that every configured phrase got a link span with its paired URL, and that tapping a link
 * through the body's movement handler starts WebViewActivity with that URL. A second test wraps
 * the shared application context so that every raw resource read fails, and expects the terms page
 * to leave like back and finish the modal, then puts the real context back.
 */
package net.velnebex.passport.android.fragment.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.view.fragment.hamburger.SideModal;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import text.LinkMovementHandler;

/** The terms screen (side menu) shows the raw texts, links the configured phrases, and a link opens the web screen. */
@RunWith(RobolectricTestRunner.class)
public class AgreementScreenTest {

    @Test
    public void termsShowTextWithLinksThatOpenWebScreen() {
        // fromMenu opens the modal the way a tap on the terms menu entry does.
        ModalActivity activity = SideModal.fromMenu(R.string.menu_title_terms_of_use);

        assertEquals(activity.getString(R.string.profile_contents_term),
                ((TextView) activity.findViewById(R.id.header_title_icon)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().length() > 0);
        TextView body = activity.findViewById(R.id.body);
        // phrases and urls are parallel arrays, so phrases[i] is expected to be linked to urls[i].
        String[] phrases = activity.getResources().getStringArray(R.array.agreement_link_reg_ex);
        String[] urls = activity.getResources().getStringArray(R.array.agreement_link_url);
        URLSpan[] spans = ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class);
        // There must be at least one span per phrase; extra spans are allowed.
        assertTrue(spans.length >= phrases.length);
        for (int i = 0; i < phrases.length; i++) {
            boolean linked = false;
            for (URLSpan span : spans) {
                // The |= keeps linked true once any span carries urls[i]; the order and position
                // of spans are not checked.
                linked |= span.getURL().equals(urls[i]);
            }
            // A failing phrase is reported with the phrase itself as the message.
            assertTrue(phrases[i], linked);
        }

        // A tap on a link goes through the body's movement handler to the web screen.
        ((LinkMovementHandler) body.getMovementMethod()).callback.openUri(body, Uri.parse(spans[0].getURL()));
        // openUri is expected to start WebViewActivity directly, not a browser.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The tapped URL is passed unchanged in the "web_view_url" extra.
        assertEquals(spans[0].getURL(), web.getStringExtra("web_view_url"));
    }

    /** Terms whose text can't be read: the page leaves as back does, so the modal it is the first page of closes. */
    @Test
    public void unreadableTermsCloseTheModal() {
        // The main activity is built before the context swap, so only the terms page sees the
        // failing resources.
        net.velnebex.passport.android.MainActivity main = SideModal.main();
        android.content.Context app = MujiApplication.appContext;
        // MujiApplication.appContext is replaced with a wrapper whose Resources throw IOException
        // on every read of a raw resource stream.
        MujiApplication.appContext = new android.content.ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources resources = app.getResources();
                // The new Resources reuses the real assets, metrics and configuration, so string
                // and layout lookups still work and only raw reads fail.
                return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new InputStream() {
                            @Override
                            public int read() throws IOException {
                                throw new IOException("unreadable");
                            }
                        };
                    }
                };
            }
        };
        // The real context is restored in finally, so a failed assertion cannot leave the broken
        // context for later tests.
        try {
            // The terms page is the modal's first page, so leaving it as back does finishes the
            // whole modal.
            assertTrue(SideModal.fromMenu(main, R.string.menu_title_terms_of_use).isFinishing());
        } finally {
            MujiApplication.appContext = app;
        }
    }
}
