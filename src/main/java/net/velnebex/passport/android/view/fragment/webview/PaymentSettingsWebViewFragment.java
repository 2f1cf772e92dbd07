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

public class PaymentSettingsWebViewFragment extends WebFragment {
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getURL() {
        // Needs an attached context; the path comes from accost_payment_setting.
        return CommonUtils.joinUrlPath(getContext().getString(R.string.accost_server_url),
                getContext().getString(R.string.accost_payment_setting), true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The shared activity icon gets this screen's listener with 12, dropping the listener of
        // the previous screen.
        getActivity().findViewById(R.id.img_fav).setOnClickListener(
                new AuthenticationSettingAppealClickListener(12, this)
        );
        return view;
    }

    @Override
    public void updateActionBar() {
        // Restores tabs only from GONE before rebuilding the header.
        if (View.GONE == getActivity().findViewById(R.id.layout_home_bottom_tabs).getVisibility()) {
            getActivity().findViewById(R.id.layout_home_bottom_tabs).setVisibility(View.VISIBLE);
        }

        clearHeaderItems();
        setButtonBack();
        setCloseIcon();

    }
}
