/*
 * Shows the page for an already-registered mail address inside the shared WebFragment. getURL
 * joins the accost_server_url resource with the render_registred_used_mail path. onCreateView
 * builds the base view and attaches an AuthenticationSettingAppealClickListener to the activity's
 * img_fav view. updateActionBar restores hidden bottom tabs and sets a back-and-close header.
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

public class ExistMailWebViewFragment extends WebFragment {
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // No creation extras are handed to view models built by the default factory.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getURL() {
        // Both the base URL and the path come from string resources, read through getContext()
        // while attached.
        return CommonUtils.joinUrlPath(getContext().getString(R.string.accost_server_url),
                getContext().getString(R.string.accost_render_registred_used_mail), true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // img_fav belongs to the activity, so this listener outlives this fragment's own view
        // until another fragment replaces it; this fragment passes 10.
        getActivity().findViewById(R.id.img_fav).setOnClickListener(
                new AuthenticationSettingAppealClickListener(10, this)
        );
        return view;
    }

    @Override
    public void updateActionBar() {
        // Only a GONE tab bar is shown again; an INVISIBLE one keeps its state.
        if (View.GONE == getActivity().findViewById(R.id.layout_home_bottom_tabs).getVisibility()) {
            getActivity().findViewById(R.id.layout_home_bottom_tabs).setVisibility(View.VISIBLE);
        }

        // Clearing comes first so the header ends up with exactly the back and close items.
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();

    }
}
