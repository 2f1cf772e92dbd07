/*
 * Shows the payment terms of service by reading a title and a body text from two app assets into
 * TextViews once the view exists. A read failure opens an alert dialog with request code 100 in
 * place of the text.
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

/**
 * サポート　パスポート決済　利用規約.
 */
public class SupportVeldaVelTermsOfServiceFragment extends MujiBaseFragment {
    /** 読み込み失敗時の code */
    private static final int TERM_OF_SERVICE_READ_ERROR_CODE = 100;

    private TextView mTermOfServiceTitle;
    private TextView mTermOfService;

    @Override
    public androidx.lifecycle.viewmodel.CreationExtras getDefaultViewModelCreationExtras() {
        return androidx.lifecycle.viewmodel.CreationExtras.Empty.INSTANCE;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout parameters are not applied.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_term_of_service, null);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTermOfServiceTitle = view.findViewById(R.id.term_of_service_description);
        mTermOfService = view.findViewById(R.id.term_of_service_content);
        // Called after both TextViews are looked up, since the read writes straight into them.
        readTermOfService();
    }

    @Override
    public void onMainTabChanged() {

    }

    /**
     * 画面タイトルをセットする
     */
    @Override
    public void updateActionBar() {
        clearHeaderItems();

        // タイトルをセット
        setMainTitle(getString(R.string.support_passport_pay_term_of_service_title));

        // 戻るを表示
        setButtonBack();
    }


    /**
     * アセットから読み込み.
     */
    private void readTermOfService() {
        try {
            Context context = getContext();
            // Throws NullPointerException when the fragment is not attached; only IOException is
            // caught below, so that case never reaches the dialog.
            Objects.requireNonNull(context);
            mTermOfServiceTitle.setText(AssetReader.readAsset(context, getString(R.string.txt_term_of_service_fname_title)));
            Context contentContext = getContext();
            Objects.requireNonNull(contentContext);
            // The body is read second, so if reading the title fails the body read never runs.
            mTermOfService.setText(AssetReader.readAsset(contentContext, getString(R.string.txt_term_of_service_fname)));
        } catch (IOException e) {
            // Request code 100 marks this dialog for its listener, and the text views keep
            // whatever they held before the failed read.
            AlertDialogFragment.newInstance(this, TERM_OF_SERVICE_READ_ERROR_CODE, getResources().getString(R.string.term_of_service_read_error_msg)
            ).show(getFragmentManager());
        }
    }
}
