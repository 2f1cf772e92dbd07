/*
 * Shows the net-store registration info page inside the shared WebFragment. getURL joins the
 * quality_server_url resource with the registration info path. onCreateView builds the base view,
 * then sets an AuthenticationSettingAppealClickListener on the activity's img_fav view.
 * updateActionBar brings back hidden bottom tabs and sets a back-and-close header.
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

public class NetStoreRegisterWebViewFragment extends WebFragment {
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // The default view model factory gets empty creation extras from this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getURL() {
        // Uses quality_server_url as the base; both strings are read through getContext(), so the
        // fragment must be attached.
        return CommonUtils.joinUrlPath(getContext().getString(R.string.quality_server_url),
                getContext().getString(R.string.quality_net_store_registred_info_url), true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Setting a listener on the activity's img_fav view replaces whatever another fragment put
        // there; this fragment passes 11.
        getActivity().findViewById(R.id.img_fav).setOnClickListener(
                new AuthenticationSettingAppealClickListener(11, this)
        );
        return view;
    }

    @Override
    public void updateActionBar() {
        // Only GONE tabs are switched to VISIBLE; INVISIBLE tabs are not.
        if (View.GONE == getActivity().findViewById(R.id.layout_home_bottom_tabs).getVisibility()) {
            getActivity().findViewById(R.id.layout_home_bottom_tabs).setVisibility(View.VISIBLE);
        }

        // Emptying the header first leaves exactly back and close after the next two calls.
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();

    }
}
