/*
 * Handles clicks on MultipleChoiceProductWebFragment's header buttons and reaches the web view
 * through getWebViewOf. Mode 0 tries PageTypeResolver.goBack and closes the activity only when
 * that returns null or an empty string; every other mode closes the activity straight away.
 */
package net.velnebex.passport.android.fragment.web;

import android.text.TextUtils;
import android.view.View;

import webview.PageTypeResolver;

public final class MultipleChoiceClickListener implements View.OnClickListener {
    public final int mode;
    public final MultipleChoiceProductWebFragment fragment;

    public MultipleChoiceClickListener(final MultipleChoiceProductWebFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        {
            switch (mode) {
                case 0:
                    if (TextUtils.isEmpty(PageTypeResolver.goBack(MultipleChoiceProductWebFragment.getWebViewOf(fragment)))) {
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
