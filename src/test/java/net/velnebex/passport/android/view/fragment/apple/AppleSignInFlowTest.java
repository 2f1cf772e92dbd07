package net.velnebex.passport.android.view.fragment.apple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.velnebex.passport.android.AppleLoginActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * J-C-31 (link Apple) start: the sign-in button stores a fresh appleState and opens the Apple page
 * for a result; the page's answer with that state comes back as 1004 + id_token and the link
 * screen starts sending it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppleSignInFlowTest {

    @Test
    public void signInButtonOpensApplePageAndTokenReturnsToLinkScreen() {
        Context context = RuntimeEnvironment.getApplication();
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(new Date());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("last_date_auto_login", today).commit();

        Intent start = new Intent(context, AppleLoginActivity.class).putExtra("googleProcessingType", 1);
        AppleLoginActivity login = Robolectric.buildActivity(AppleLoginActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.loginSnsHeader),
                ((android.widget.TextView) login.findViewById(R.id.headerText)).getText().toString());

        login.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(forResult);
        assertEquals(ModalActivity.class.getName(), forResult.intent.getComponent().getClassName());
        Uri applePage = Uri.parse(forResult.intent.getStringExtra("web_view_url"));
        String state = applePage.getQueryParameter("state");
        assertEquals(state, PreferenceManager.getDefaultSharedPreferences(context).getString("appleState", null));
        assertEquals("mujipassport://signInWithApple", applePage.getQueryParameter("redirect_uri"));

        // The Apple page runs in the modal and answers through the app scheme.
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, forResult.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment host = modal.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        WebFragment page = (WebFragment) host.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        WebView webView = page.getWebView();
        assertEquals(applePage.toString(), shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "mujipassport://signInWithApple?id_token=apple-token&state=" + state));
        assertTrue(modal.isFinishing());
        assertEquals(1004, shadowOf(modal).getResultCode());

        shadowOf(login).receiveResult(forResult.intent, 1004, shadowOf(modal).getResultIntent());
        assertEquals(View.VISIBLE, login.findViewById(R.id.progress_bar).getVisibility());
    }
}
