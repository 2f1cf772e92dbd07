/*
 * Shows a card-management web page inside the shared WebFragment. getURL joins the
 * accost_server_url string resource with the card-management path resource. onCreateView builds
 * the base view, then wires the activity's img_fav view to an
 * AuthenticationSettingAppealClickListener. updateActionBar brings back hidden bottom tabs and
 * resets the header to back and close buttons.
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

public class CreditCardManagementWebViewFragment extends WebFragment {
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // View models made through the default factory get no creation extras from this fragment.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public String getURL() {
        // Both parts are string resources read through getContext(), so this works only while the
        // fragment is attached to a context.
        return CommonUtils.joinUrlPath(getContext().getString(R.string.accost_server_url),
                getContext().getString(R.string.accost_card_management), true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The listener goes on a view found in the hosting activity, not in this fragment's
        // layout, so it replaces any listener img_fav already had; this fragment passes 8.
        getActivity().findViewById(R.id.img_fav).setOnClickListener(
                new AuthenticationSettingAppealClickListener(8, this)
        );
        return view;
    }

    @Override
    public void updateActionBar() {
        // Only GONE tabs are made visible; INVISIBLE tabs are left as they are.
        if (View.GONE == getActivity().findViewById(R.id.layout_home_bottom_tabs).getVisibility()) {
            getActivity().findViewById(R.id.layout_home_bottom_tabs).setVisibility(View.VISIBLE);
        }

        // Clearing first keeps header items from a previous page from staying next to the new back
        // and close buttons.
        clearHeaderItems();
        setButtonBack();
        setCloseIcon();

    }
}
