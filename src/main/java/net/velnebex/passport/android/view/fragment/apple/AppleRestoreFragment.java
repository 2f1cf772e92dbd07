/*
 * Restores an account through Apple sign-in. Clicks on the sign-in button go to a
 * HeaderClickAction. An activity result with code 1004 supplies an id token, which
 * AccountRepository.changeBarcodePin sends with the APPLE restore type; the outcome reaches a
 * CallbackHandler built with this fragment. Static accessors let outside code reach the progress
 * bar and the dialog helper. When the success dialog is confirmed, the host activity reports
 * result code 410 and finishes.
 */
package net.velnebex.passport.android.view.fragment.apple;

import action.HeaderClickAction;
import app.callback.CallbackHandler;
import app.dialog.ConfirmDialogListener;
import app.dispatch.AccountRepository;
import restore.RestoreType;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;

public class AppleRestoreFragment extends Fragment implements ConfirmDialogListener{
    /**
     * Dialog request codes; only APPLE_RESTORE_SUCCESS has a branch in onPositiveClick.
     */
    private static final int APPLE_RESTORE_SUCCESS = 1;
    private static final int APPLE_RESTORE_FAILED = 2;
    private ProgressBar mProgressBar;
    private ConstraintLayout signInButton;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Empty extras replace the fragment's defaults for view models made by the default
        // factory.
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs a headerText view in the host activity's layout; without it the cast gives null
        // and setText throws.
        TextView titleTextView = (TextView) getActivity().findViewById(R.id.headerText);
        titleTextView.setText(R.string.loginSns2Header);
        titleTextView.setContentDescription(getString(R.string.apple_restore_header_voice));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apple_button, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.progress_bar);
        signInButton = view.findViewById(R.id.sign_in_button);
        // The link fragment builds the same action with 0 instead of 1.
        signInButton.setOnClickListener(new HeaderClickAction(1, this));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only result code 1004 is handled and the request code is ignored; a missing id_token
        // extra passes null on to execute.
        if (resultCode == 1004) {
            final String idToken = data.getStringExtra("id_token");
            execute(idToken);
        }

    }

    @Override
    public void onPositiveClick(int requestCode, int whichDialogButton) {
        if (requestCode == APPLE_RESTORE_SUCCESS) {
            Activity activity = getActivity();
            // The empty intent is set as the result before finishing, so 410 is the code the
            // activity hands back.
            activity.setResult(410,
                    new Intent());
            getActivity().finish();
        }
    }

    /**
     * Shows the progress bar, then calls the repository with the token and an empty string as the
     * third argument; the bar stays visible until outside code changes it.
     */
    private void execute(final String idToken) {
        this.mProgressBar.setVisibility(View.VISIBLE);
        AccountRepository loader = new AccountRepository(getActivity());
        loader.changeBarcodePin(RestoreType.APPLE, idToken, "", new CallbackHandler(7, this));
    }
    /**
     * Plain alert, not the neutral-button variant used by the link screen.
     */
    private void showDialog(String message, String messageVoice, int requestCode) {
        AlertDialogFragment.newInstance(this,requestCode,message,messageVoice).show(getFragmentManager());
    }

    public static ProgressBar getProgressBar(final AppleRestoreFragment appleRestoreFragment) {
        return  appleRestoreFragment.mProgressBar;
    }

    public static void showDialogFromOuter(final AppleRestoreFragment appleRestoreFragment, String message, String errorMessageVoice, int requestCode) {
        appleRestoreFragment.showDialog(message, errorMessageVoice,requestCode);
    }

    /**
     * Removes every cookie from the process-wide WebView cookie store; with a null callback the
     * caller is not told when removal finishes. Not called inside this class.
     */
    public void clearWebViewCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }
}
