/*
 * Links the current member to a Google account. The sign-in button's GoogleLinkClickListener is
 * given this fragment. When a sign-in result arrives in onActivityResult with RC_SIGN_IN, the
 * Google client is signed out. On success, the account's ID token is sent with SNS type "google"
 * through SnsLoginLoader, and the reply goes to a CallbackHandler bound to this fragment. Outcomes
 * appear in dialogs whose event ids come back to onPositiveClick, which finishes the activity on
 * success or opens a web page on the duplicate failure. Static accessors let code outside the
 * class reach the private client, progress bar and dialogs.
 */
package net.velnebex.passport.android.view.fragment.google;

import app.passport.callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.SignInButton;

import app.dialog.ConfirmDialogListener;
import app.dialog.NeutralDialogListener;

import providers.MultiPurposeHandler;

import app.dispatch.SnsLoginLoader;

import app.support.CommonUtils;

import app.callback.CallbackHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogNeutralButtonFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import signin.GoogleLinkClickListener;

public class GoogleLinkFragment extends Fragment implements ConfirmDialogListener, NeutralDialogListener {
    private static final String LINK_TYPE_GOOGLE = "google";

    /**
     * Only results with this request code are handled in onActivityResult; any other code goes to
     * super alone.
     */
    private static final int RC_SIGN_IN = 0;

    /**
     * Dialog event ids, handed back as the id in onPositiveClick: success finishes the activity,
     * duplicate opens the web page, and failed does nothing more.
     */
    private static final int GOOGLE_LINK_SUCCESS = 1;
    private static final int GOOGLE_LINK_FAILED = 2;
    private static final int GOOGLE_LINK_DUPLICATE_FAILED = 3;

    /**
     * Set only through setGoogleSignInClient; handleSignInResult calls signOut on it, so it must
     * be set before any sign-in result arrives.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private SignInButton signInButton;

    /**
     * Found in onViewCreated; execute makes it visible when the link request starts.
     */
    private ProgressBar mProgressBar;

    public GoogleLinkFragment() {
    }

    public static GoogleSignInClient getGoogleSignInClient(GoogleLinkFragment fragment) {
        return fragment.mGoogleSignInClient;
    }

    public static ProgressBar getProgressBar(GoogleLinkFragment fragment) {
        return fragment.mProgressBar;
    }

    public static void setGoogleSignInClient(GoogleLinkFragment fragment, GoogleSignInClient client) {
        fragment.mGoogleSignInClient = client;
    }

    public static void showDialog(GoogleLinkFragment fragment, String title, String message, int eventId) {
        fragment.showDialog(title, message, eventId);
    }

    /**
     * Uses no button name, puts url in the link slot and adds a close button; the dialog is tagged
     * GOOGLE_LINK_DUPLICATE_FAILED, the id onPositiveClick answers by opening WebViewActivity.
     */
    public static void showDuplicateDialog(GoogleLinkFragment fragment, String url, String title) {
        fragment.showDialogNeutralButton(null, url, GOOGLE_LINK_DUPLICATE_FAILED, title, true);
    }

    private void handleSignInResult(GoogleSignInResult result) {
        result.getStatus().toString();
        AppUtils.logCaller();
        // Signs out on every result, success or failure, so the next sign-in does not reuse the
        // account just chosen.
        mGoogleSignInClient.signOut();
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            // Despite the variable name, this is the ID token, and execute sends it as "userId".
            String userId = acct.getIdToken();
            execute(userId);
        } else {
            // 手動キャンセル以外のエラー
            if (result.getStatus().getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                // Cancelled sign-ins close without a message; this alert uses GOOGLE_LINK_FAILED,
                // so its OK leaves the user on this screen to try again.
                showDialog(getString(R.string.ttl_alert), getString(R.string.googleplus_general_error_message), GOOGLE_LINK_FAILED);
            }
        }
    }

    /**
     * Base parameters come from MultiPurposeHandler.buildParamsWithBarcode after create(activity);
     * the SNS type and token are added, and the request goes to the loader's own URL.
     */
    private void execute(String accessToken) {
        this.mProgressBar.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        SnsLoginLoader loader = new SnsLoginLoader(activity);
        CallbackHandler handler = new CallbackHandler(8, this);
        MultiPurposeHandler.create(activity);
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        params.putEntry("SNS", LINK_TYPE_GOOGLE);
        params.putEntry("userId", accessToken);
        loader.sendRequest(loader.getUrl(), handler, params, false);
    }

    private void showDialog(String title, String message, int eventId) {
        AlertDialogNeutralButtonFragment listener = AlertDialogNeutralButtonFragment.newInstance(this, eventId, title, message);
        listener.show(getFragmentManager());
    }

    private void showDialogNeutralButton(String buttonName, String url, int eventId, String title, boolean hasClose) {
        AlertDialogNeutralButtonFragment listener = AlertDialogNeutralButtonFragment.newInstance(this, eventId, title, buttonName, url, hasClose);
        listener.show(getFragmentManager());
    }

    /**
     * Supplies empty CreationExtras, so view model factories get no default arguments or owner
     * keys from this fragment.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onActivityCreated(Bundle savedInstances) {
        super.onActivityCreated(savedInstances);

        // The title lives in the host activity's header, not in this fragment's view; a host
        // without header_tv_title makes setText throw.
        TextView tv = (TextView) getActivity().findViewById(R.id.header_tv_title);
        tv.setText(R.string.ttl_google);
        tv.setContentDescription(getString(R.string.heading_google_link));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, because a cancel is read from the sign-in status in
        // handleSignInResult instead.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onCancelClick(int id) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wva_linkage_common_button_layout, container, false);
    }

    @Override
    public void onPositiveClick(int id, int resultCode) {

        if (id == GOOGLE_LINK_DUPLICATE_FAILED) {//すでににログインしている場合の表示について
            // OK on the duplicate dialog opens WebViewActivity at the two resource URL parts
            // joined by CommonUtils.joinUrlPath, then returns so this screen stays open.
            String url = CommonUtils.joinUrlPath(MujiApplication.appContext.getString(R.string.url_account_for_search), MujiApplication.appContext.getString(R.string.url_custom_send_mbr_height_codeagain), false);
            Intent intent = WebViewActivity.createIntent(getContext(), url, null, null);
            getContext().startActivity(intent);
            return;
        }

        // This class never raises a GOOGLE_LINK_SUCCESS dialog itself; that dialog can only come
        // through the static showDialog with that id.
        if (id == GOOGLE_LINK_SUCCESS) {
            getActivity().finish();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = view.findViewById(R.id.progress_bar_id);
        signInButton = view.findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setOnClickListener(new GoogleLinkClickListener(this));
    }
}
