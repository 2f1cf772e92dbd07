package net.velnebex.passport.android.fragment.other;

import android.text.TextUtils;
import android.view.View;

import webview.PageTypeResolver;

public final class PopBackClickListener implements View.OnClickListener {

    public final LoginFragment fragment;
    public final int kind;
    public PopBackClickListener(final LoginFragment fragment, final int KIND) {
        kind = KIND;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With kind 0, popBackStack() is called only while the login web view has no URL, so after a page has
        // loaded the click does nothing. Other kinds always call it.
        switch (kind) {
            case 0:

                LoginFragment loginFragment = fragment;
                String url = PageTypeResolver.getUrl(LoginFragment.accessWebView(loginFragment));
                if (TextUtils.isEmpty(url)) {
                    loginFragment.getFragmentManager().popBackStack();
                }
                break;
            default:
                fragment.getFragmentManager().popBackStack();
                break;
        }

    }
}
