/*
 * Handles clicks on a GeneralWebFragment's header buttons and reads the fragment's webView field
 * directly. Mode 0 steps back and finishes the activity only if PageTypeResolver.goBack yields
 * null or an empty string; any other mode finishes it immediately.
 */
package net.velnebex.passport.android.fragment.web;

import android.text.TextUtils;
import android.view.View;

import webview.PageTypeResolver;

public final class GeneralWebClickListener implements View.OnClickListener {
    public final int mode;
    public final GeneralWebFragment fragment;

    public GeneralWebClickListener(final GeneralWebFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        {
            switch (mode) {
                case 0:
                    if (TextUtils.isEmpty(PageTypeResolver.goBack(fragment.webView))) {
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
