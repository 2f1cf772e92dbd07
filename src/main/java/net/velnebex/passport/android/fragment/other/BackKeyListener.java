/*
 * Handles hardware key events for one of three fragment types, chosen by the kind passed to the
 * constructor. Kind 0 treats the fragment as a LoginFragment and kind 1 as a GeneralWebFragment;
 * for both, a Back key-up moves the web view back one page when it has history. Any other kind
 * treats the fragment as a MembershipCardFragment: on Back key-down it covers the surface view and
 * posts the brightness-revert runnable. The cast happens inside onKey, so a kind that does not
 * match the fragment's class throws ClassCastException on the first key event.
 */
package net.velnebex.passport.android.fragment.other;

import android.view.KeyEvent;
import android.view.View;

import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.fragment.web.GeneralWebFragment;
import net.velnebex.passport.android.view.fragment.membershipcard.MembershipCardFragment;

public final class BackKeyListener implements View.OnKeyListener {


    /** 対象フラグメント */
    public final MujiBaseFragment fragment;
    /**
     * Selects the branch in onKey: 0 is the login web view, 1 is the general web view, and any
     * other value is the membership card.
     */
    public final int kind;

    public BackKeyListener(final MujiBaseFragment fragment, final int KIND) {
        kind = KIND;
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0:
                LoginFragment loginFragment = (LoginFragment)fragment;
                // If the web view is null, or the key is not Back, control falls through to return
                // false, so the default Back handling still runs.
                if ((LoginFragment.accessWebView(loginFragment) != null) && (event.getKeyCode()) == KeyEvent.KEYCODE_BACK) {
                    // Only ACTION_UP consumes the event. The ACTION_DOWN of the same press returns
                    // false, so goBack runs once per press.
                    if (event.getAction() == KeyEvent.ACTION_UP && LoginFragment.accessWebView(loginFragment).canGoBack()) {
                        LoginFragment.accessWebView(loginFragment).goBack();
                        return true;
                    }
                }
                return false;

            case 1:
                GeneralWebFragment generalWebFragment = (GeneralWebFragment)fragment;
                if ((generalWebFragment.webView != null) && (event.getKeyCode()) == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && generalWebFragment.webView.canGoBack()) {
                        generalWebFragment.webView.goBack();
                        return true;
                    }
                }
                return false;

            default:
                // This branch checks the keyCode parameter rather than event.getKeyCode(); both
                // carry the same key for one event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        MembershipCardFragment membershipCardFragment = (MembershipCardFragment)fragment;
                        membershipCardFragment.setSurfaceViewCover(true);
                        membershipCardFragment.postRevertScreenBrightnessRunnable();
                    }
                }
                // This is false even after the cover and brightness work, so the Back press still
                // reaches the default handling.
                return false;
        }
    }

}
