/*
 * Links an Apple sign-in to the current account. Clicks on the sign-in button go to a
 * HeaderClickAction built with this fragment. When an activity result with code 1004 arrives, its
 * "id_token" extra is posted through an SnsLoginLoader, together with the barcode parameter set.
 * Static accessors give code outside the class the progress bar and both dialog helpers. Dialog
 * presses return through onPositiveClick, keyed by request code: success closes the host activity,
 * and the duplicate code opens an inquiry page in a web view.
 */
package net.velnebex.passport.android.view.fragment.apple;

import action.HeaderClickAction;
import app.callback.CallbackHandler;
import app.dialog.ConfirmDialogListener;
import app.dialog.NeutralDialogListener;
import app.dispatch.SnsLoginLoader;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogNeutralButtonFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;

public class AppleLinkFragment extends Fragment implements ConfirmDialogListener, NeutralDialogListener {
    private static final String LINK_TYPE_APPLE = "apple";
    /**
     * Request codes given to dialogs and matched in onPositiveClick; APPLE_LINK_FAILED has no
     * branch there, so that dialog's positive button changes nothing.
     */
    private static final int APPLE_LINK_SUCCESS = 1;
    private static final int APPLE_LINK_FAILED = 2;
    private static final int APPLE_LINK_DUPLICATE_FAILED = 3;
    private ProgressBar mProgressBar;
    private ConstraintLayout signInButton;

    /**
     * Returns an empty extras set instead of the fragment's defaults, so view models made with the
     * default factory get none of its arguments or saved state.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Writes into the host activity's shared header view, so the activity layout must contain
        // headerText; a missing view gives null and setText throws.
        TextView titleTextView = (TextView) getActivity().findViewById(R.id.headerText);
        titleTextView.setText(R.string.loginSnsHeader);
        titleTextView.setContentDescription(getString(R.string.apple_link_header_voice));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apple_button, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because execute shows it and getProgressBar hands it out; nothing in
        // this class hides it again.
        mProgressBar = view.findViewById(R.id.progress_bar);
        signInButton = view.findViewById(R.id.sign_in_button);
        // The restore fragment builds the same action with 1 instead of 0.
        signInButton.setOnClickListener(new HeaderClickAction(0, this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only result code 1004 is acted on and the request code is ignored; data is used without
        // a null check for that code.
        if (resultCode == 1004) {
            // A missing extra yields null, which is still sent as userId.
            final String idToken = data.getStringExtra("id_token");
            execute(idToken);
        }

    }

    @Override
    public void onPositiveClick(int requestCode, int whichDialogButton) {
        if (requestCode == APPLE_LINK_DUPLICATE_FAILED) {
            // The inquiry URL is joined from two string resources read through the application
            // context, so it works even if this fragment's own context were gone.
            String urlPath = CommonUtils.joinUrlPath(MujiApplication.appContext.getString(R.string.INQUIRY_HOST),
                    MujiApplication.appContext.getString(R.string.inquiryUrl),
                    false);
            Intent contactIntent = WebViewActivity.createIntent(getContext(),urlPath,null,null);
            getContext().startActivity(contactIntent);
        } else if (requestCode == APPLE_LINK_SUCCESS) {
            getActivity().finish();
        }
    }

    @Override
    public void onCancelClick(int requestCode) {

    }

    /**
     * Shows the progress bar first, then builds the form: the barcode parameter set plus SNS
     * "apple" and the token under userId, and sends it to the loader's own URL.
     */
    private void execute(final String idToken) {
        this.mProgressBar.setVisibility(View.VISIBLE);
        FragmentActivity activity = this.getActivity();
        SnsLoginLoader loader = new SnsLoginLoader(activity);
        CallbackHandler callbackHandler = new CallbackHandler(5, this);
        MultiPurposeHandler.create(activity);
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        params.putEntry("SNS", "apple");
        params.putEntry("userId", idToken);
        loader.sendRequest(loader.getUrl(), callbackHandler, params, false);
    }
    /**
     * Single-button alert whose request code comes back through onPositiveClick.
     */
    private void showDialog(String message, String messageVoice, int requestCode) {

        AlertDialogNeutralButtonFragment
                .newInstance(this, requestCode, message, messageVoice).show(getFragmentManager());

    }

    /**
     * Neutral-button variant; titles may be null and cancel is passed straight to the dialog.
     */
    private void showDialogNeutralButton (String titles, String messages, int requestCode, String neutralButton, boolean cancel){
        AlertDialogNeutralButtonFragment
                .newInstance(this, requestCode, neutralButton, titles ,messages, cancel).show(getFragmentManager());
    }

    /**
     * Static accessor that exposes the private progress bar to code outside the class.
     */
    public static ProgressBar getProgressBar(final AppleLinkFragment appleLinkFragment) {
        return  appleLinkFragment.mProgressBar;
    }

    public static void showDialogFromOuter(final AppleLinkFragment appleLinkFragment, String message, String errorMessageVoice, int requestCode) {
        appleLinkFragment.showDialog(message, errorMessageVoice,requestCode);
    }

    public static void showNeutralButtonDialog(final AppleLinkFragment appleLinkFragment, final String message, final String neutralButton) {
        // Always uses the duplicate request code, no title and a cancelable dialog, so its
        // positive button leads to the inquiry page.
        appleLinkFragment.showDialogNeutralButton(null, message, APPLE_LINK_DUPLICATE_FAILED, neutralButton, true);
    }
}
