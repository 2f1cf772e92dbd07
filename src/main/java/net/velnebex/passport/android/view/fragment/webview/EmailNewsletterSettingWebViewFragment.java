/*
 * Shows a newsletter-setting web page inside the shared WebFragment. getURL joins the
 * quality_server_url string resource with the newsletter-setting path resource. onCreateView
 * builds the base view, then points the activity's img_fav view at an
 * AuthenticationSettingAppealClickListener. updateActionBar restores hidden bottom tabs and leaves
 * only back and close in the header.
 */
package net.velnebex.passport.android.view.fragment.webview;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import app.support.CommonUtils;


import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.WebFragment;

public class EmailNewsletterSettingWebViewFragment extends WebFragment {
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // View models made through the default factory receive no creation extras from this
        // fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getURL() {
        // Uses quality_server_url as its base, unlike the card and payment pages that use
        // accost_server_url; both strings need an attached context.
        return CommonUtils.joinUrlPath(getContext().getString(R.string.quality_server_url),
                getContext().getString(R.string.accost_news_letter_setting), true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The activity-level img_fav view gets a new listener each time the view is created,
        // replacing the previous one; this fragment passes 9.
        getActivity().findViewById(R.id.img_fav).setOnClickListener(
                new AuthenticationSettingAppealClickListener(9, this)
        );
        return view;
    }

    @Override
    public void updateActionBar() {
        // Tabs that are INVISIBLE rather than GONE stay untouched.
        if (View.GONE == getActivity().findViewById(R.id.layout_home_bottom_tabs).getVisibility()) {
            getActivity().findViewById(R.id.layout_home_bottom_tabs).setVisibility(View.VISIBLE);
        }

        // The header is emptied before back and close are added, so nothing from the last page
        // remains.
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();

    }
}
