/*
 * Restores a member's account from a Google account, following the same sign-in path as the link
 * screen. The button's GoogleRestoreClickListener is given this fragment. A result for RC_SIGN_IN
 * signs the Google client out and, on success, passes the ID token to
 * AccountRepository.changeBarcodePin with RestoreType.GOOGLE; the reply goes to a CallbackHandler
 * bound to this fragment. Confirming the success dialog gives the host activity result code 410
 * and finishes it.
 */
package net.velnebex.passport.android.view.fragment.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.SignInButton;

import app.dialog.ConfirmDialogListener;

import restore.RestoreType;

import app.dispatch.AccountRepository;

import app.callback.CallbackHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import signin.GoogleRestoreClickListener;

public class GoogleRestoreFragment extends Fragment implements ConfirmDialogListener {

    private static final int RC_SIGN_IN = 0;

    /**
     * Dialog ids returned to onPositiveClick; only the success id has an action there.
     */
    private static final int GOOGLE_RESTORE_SUCCESS = 1;
    private static final int GOOGLE_RESTORE_FAILED = 2;
    /**
     * Set only through setGoogleSignInClient, and it must be set before a sign-in result arrives,
     * since handleSignInResult calls signOut on it.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private SignInButton signInButton;

    private ProgressBar mProgressBar;

    public static GoogleSignInClient getGoogleSignInClient(GoogleRestoreFragment fragment) {
        return fragment.mGoogleSignInClient;
    }

    public static ProgressBar getProgressBar(GoogleRestoreFragment fragment) {
        return fragment.mProgressBar;
    }

    public static void setGoogleSignInClient(GoogleRestoreFragment fragment, GoogleSignInClient client) {
        fragment.mGoogleSignInClient = client;
    }

    public static void showDialog(GoogleRestoreFragment fragment, String title, String message, int id) {
        fragment.showDialog(title, message, id);
    }

    private void handleSignInResult(GoogleSignInResult result) {
    	result.getStatus().toString();
    	AppUtils.logCaller();
    	// Signed out before the outcome is checked, so neither success nor failure keeps the
    	// chosen account signed in.
    	mGoogleSignInClient.signOut();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // Despite the name, this is the Google ID token.
            String userId = acct.getIdToken();
            execute(userId);
        }else {
        		//手動キャンセル以外のエラー
            if (result.getStatus().getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                // Only failures other than a cancel reach this restore-failed alert; its OK does
                // nothing more, leaving the user here to retry.
                showDialog(getString(R.string.ttl_error_restore_failed), getString(R.string.error_message_googleplus_restore), GOOGLE_RESTORE_FAILED);
            }
        }
    }

    private void execute(String userId) {
        this.mProgressBar.setVisibility(View.VISIBLE);
        AccountRepository manager = new AccountRepository(getActivity());
        // The restore request carries RestoreType.GOOGLE and the token; its reply goes to the
        // CallbackHandler, which receives this fragment.
        manager.changeBarcodePin(RestoreType.GOOGLE, userId, "", new CallbackHandler(10, this));
    }

    /**
     * Unlike the link screen, this uses a plain AlertDialogFragment with no link button.
     */
    private void showDialog(String title, String message, int id) {
        AlertDialogFragment listener = AlertDialogFragment.newInstance(this, id, title, message);
        listener.show(getFragmentManager());
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstances) {
        super.onActivityCreated(savedInstances);
    	// Titles the host activity's header, so the host must contain header_tv_title.
    	TextView tv = (TextView) getActivity().findViewById(R.id.header_tv_title);
    	tv.setText(R.string.ttl_hamburger_restore_googleplus);
        tv.setContentDescription(getString(R.string.heading_google_restore));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled and successful returns both come here, as resultCode is not checked.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wva_linkage_common_button_layout, container, false);
    }

    @Override
    public void onPositiveClick(int id, int resultCode) {

        if(id == GOOGLE_RESTORE_SUCCESS){
            Activity activity = getActivity();
            // The launching activity receives 410 with an empty intent only when the success
            // dialog is confirmed.
            activity.setResult(410, new Intent());
            getActivity().finish();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.progress_bar_id);
        signInButton = view.findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setOnClickListener(new GoogleRestoreClickListener(this));
    }

    /**
     * クッキーを削除する
     */
    public void clearWebViewCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // Runs asynchronously; with a null callback there is no signal when it finishes or whether
        // any cookie was removed.
        cookieManager.removeAllCookies(null);
    }
}
