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
        // With kind 0, the login web view goes back a page when it has history, and popBackStack() is
        // called only when it had none. Other kinds always call it.
        switch (kind) {
            case 0:

                LoginFragment loginFragment = fragment;
                String url = PageTypeResolver.goBack(LoginFragment.accessWebView(loginFragment));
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
