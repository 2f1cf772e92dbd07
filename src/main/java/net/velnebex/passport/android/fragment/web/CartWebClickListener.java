/*
 * Handles clicks on the cart page's header buttons. Mode 0 steps the web view back and finishes
 * the activity only when PageTypeResolver.goBack returns null or an empty string; any other mode
 * finishes the activity at once.
 */
package net.velnebex.passport.android.fragment.web;

import android.text.TextUtils;
import android.view.View;

import webview.PageTypeResolver;

public final class CartWebClickListener implements View.OnClickListener {
    public final int mode;
    public final CartWebFragment fragment;

    public CartWebClickListener(final CartWebFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        {
            switch (mode) {
                case 0:
                    if (TextUtils.isEmpty(PageTypeResolver.goBack(CartWebFragment.getWebView(fragment)))) {
                        fragment.getActivity().finish();
                    }
                    break;
                default:
                    fragment.getActivity().finish();
                    break;
            }
        }
    }
}
