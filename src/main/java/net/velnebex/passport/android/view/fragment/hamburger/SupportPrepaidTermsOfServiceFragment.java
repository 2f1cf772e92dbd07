/*
 * A fragment that shows the prepaid terms of service, read from an app asset, in a TextView.
 * onViewCreated finds the view and then reads the asset named by a string resource; if the read
 * fails, an alert dialog with request code 100 is shown instead. updateActionBar clears the header
 * items and sets the title and a back button.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.support2.AssetReader;

import java.io.IOException;
import java.util.Objects;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;

public class SupportPrepaidTermsOfServiceFragment extends MujiBaseFragment {
    /**
     * Request code given to the alert dialog when the asset cannot be read.
     */
    private static final int TERM_OF_SERVICE_READ_ERROR_CODE = 100;

    /**
     * Stays null until onViewCreated assigns it, so readTermOfService can run only after that.
     */
    private TextView mTermOfService = null;

    private void readTermOfService() {
        try {
            Context context = getContext();
            // requireNonNull throws NullPointerException when no context is attached, before any
            // asset is opened.
            Objects.requireNonNull(context);
            // The asset name comes from the term_of_service_prepaid_text string, and its whole
            // content replaces the TextView's text.
            mTermOfService.setText(AssetReader.readAsset(context, getString(R.string.term_of_service_prepaid_text)));
        } catch (IOException e) {
            AlertDialogFragment.newInstance(this, TERM_OF_SERVICE_READ_ERROR_CODE,
                    getResources().getString(R.string.error_asset_reading))
                    .show(getFragmentManager());
        }
    }

    @Override
    public void onMainTabChanged() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root and the container is ignored, so the root's
        // layout_ attributes are not applied from a parent.
        return getActivity().getLayoutInflater().inflate(R.layout.fragment_support_prepaid_terms_of_service, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTermOfService = (TextView) view.findViewById(R.id.terms_of_service);
        // Must follow findViewById, because readTermOfService writes into mTermOfService.
        readTermOfService();
    }

    @Override
    public void updateActionBar() {
        clearHeaderItems();

        setMainTitle(getString(R.string.prepaid_terms_of_service));
        setButtonBack();
    }

}
