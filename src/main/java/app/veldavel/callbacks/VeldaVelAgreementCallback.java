/*
 * Drives the pay agreement screen's registration steps through server replies. The default type's
 * onSuccess loads or creates a pay UUID and sends it to the server with the fragment's register
 * handler. Type 1's onSuccess stores that UUID in encoded form and moves to the next screen. Type
 * 2's onSuccess moves on only when the reply carries a non-empty prepaidID. Every failure, cancel
 * or load result turns loading off, re-enables back press and shows an alert dialog, passing 200
 * for type 1, 300 for the default and type 2 failures, and 400 for cancel and load.
 */
package app.veldavel.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import app.dispatch.LoadCallback;
import app.dispatch.NewsRequest;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;

import format.DateFormatter;
import links.LinkHandler;
import providers.MultiPurposeHandler;
import uuid.PayUuidUtil;

import java.util.UUID;

import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.veldaVel.VeldaVelAgreementFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves several callbacks of the agreement screen. Type picks the branch in onFailed,
 * onSuccess and onSuccessWithErrorCode. onCancel, onLoaded and openUri ignore it.
 */
public final class VeldaVelAgreementCallback
        implements ResponseHandler, LoadCallback, LinkHandler {
    /**
     * Role number: 1 for the reply that stores the UUID, 2 for a reply checked for prepaidID, any
     * other value for the step that starts the UUID request.
     */
    public final int type;
    public final VeldaVelAgreementFragment fragment;

    public VeldaVelAgreementCallback(VeldaVelAgreementFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void openUri(TextView textView, Uri uri) {
        // A tapped link in the agreement text is passed on as a URI string to
        // invokeNextTermOfServiceUrl.
        VeldaVelAgreementFragment.invokeNextTermOfServiceUrl(this.fragment, uri.toString());
    }

    @Override
    public void onCancel() {
        // Cancel and load results share one path: loading off, back press on, and an alert
        // numbered 400 aimed at the fragment's target fragment.
        AppUtils.logCaller();
        VeldaVelAgreementFragment fragment = this.fragment;
        VeldaVelAgreementFragment.invokeSetLoading(fragment, false);
        VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(fragment, true);
        AlertDialogFragment.newInstance(fragment.getTargetFragment(), 400, fragment.getResources().getString(2131820902)).show(fragment.getFragmentManager());
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        // Same steps as onCancel; the loader's contents are not read.
        AppUtils.logCaller();
        VeldaVelAgreementFragment fragment = this.fragment;
        VeldaVelAgreementFragment.invokeSetLoading(fragment, false);
        VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(fragment, true);
        AlertDialogFragment.newInstance(fragment.getTargetFragment(), 400, fragment.getResources().getString(2131820902)).show(fragment.getFragmentManager());
    }

    @Override
    public void onFailed(String string) {
        // Type 1 failures use alert number 200; all other types use 300, with the same message
        // string.
        switch (this.type) {
            default: {
                AppUtils.logCaller();
                VeldaVelAgreementFragment fragment = this.fragment;
                VeldaVelAgreementFragment.invokeSetLoading(fragment, false);
                VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(fragment, true);
                AlertDialogFragment.newInstance(fragment.getTargetFragment(), 300, fragment.getResources().getString(2131820902)).show(fragment.getFragmentManager());
                return;
            }
            case 1: 
        }
        AppUtils.logCaller();
        VeldaVelAgreementFragment veldaVelAgreementFragment = this.fragment;
        VeldaVelAgreementFragment.invokeSetLoading(veldaVelAgreementFragment, false);
        VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(veldaVelAgreementFragment, true);
        AlertDialogFragment.newInstance(veldaVelAgreementFragment.getTargetFragment(), 200, veldaVelAgreementFragment.getResources().getString(2131820902)).show(veldaVelAgreementFragment.getFragmentManager());
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        switch (this.type) {
            case 1: {
                AppUtils.logCaller();
                VeldaVelAgreementFragment fragment = this.fragment;
                Context context = fragment.getContext();
                // The UUID the default branch set on the fragment is encoded before storing, and
                // the default branch passes a stored payUUID through decodeUuid when reading it,
                // so the two calls pair up.
                PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
                String uuid = VeldaVelAgreementFragment.getUuid(fragment);
                String string = payUuidUtil.encodeUuid(uuid);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("payUUID", string);
                // commit writes the preference synchronously, so the UUID is saved before the
                // screen moves on.
                editor.commit();
                VeldaVelAgreementFragment.invokeSetLoading(fragment, false);
                VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(fragment, true);
                // The accept date is set before invokeNextScreen, so it is in place when the next
                // screen is entered.
                VeldaVelAgreementFragment.invokeSetPayAcceptDate(fragment);
                VeldaVelAgreementFragment.invokeNextScreen(fragment);
                return;
            }
            case 2: {
                AppUtils.logCaller();
                VeldaVelAgreementFragment fragment = this.fragment;
                // Loading and back press are reset before the reply is read, so each outcome
                // below, including the JSON error, starts from loading off and back press on.
                VeldaVelAgreementFragment.invokeSetLoading(fragment, false);
                VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(fragment, true);
                try {
                    // A prepaidID that is present but empty gets the same 300 alert as a missing
                    // one; JSONObject.getString throws JSONException when the key is absent, which
                    // lands in the catch.
                    if (TextUtils.isEmpty(jSONObject.getString("prepaidID"))) {
                        AppUtils.logCaller();
                        AlertDialogFragment.newInstance(fragment.getTargetFragment(), 300, fragment.getResources().getString(2131820902)).show(fragment.getFragmentManager());
                    } else {
                        VeldaVelAgreementFragment.invokeSetPayAcceptDate(fragment);
                        VeldaVelAgreementFragment.invokeNextScreen(fragment);
                    }
                }
                catch (JSONException jSONException) {
                    AppUtils.logException(jSONException);
                    AlertDialogFragment.newInstance(fragment.getTargetFragment(), 300, fragment.getResources().getString(2131820902)).show(fragment.getFragmentManager());
                }
                return;
            }
            default: {
                AppUtils.logCaller();
                VeldaVelAgreementFragment fragment = this.fragment;
                // Reuse the stored UUID, or create a new one when none is stored
                String string = PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString("payUUID", "");
                // A null from the preference read becomes an empty string, so the isEmpty check
                // below covers both null and empty.
                VeldaVelAgreementFragment.setUuid(fragment, string != null && !string.equals("") ? string : "");
                if (TextUtils.isEmpty(VeldaVelAgreementFragment.getUuid(fragment))) {
                    // First use: a random UUID in its usual 36-character form with its hex letters
                    // in upper case; this branch does not store it.
                    VeldaVelAgreementFragment.setUuid(fragment, UUID.randomUUID().toString().toUpperCase());
                } else {
                    PayUuidUtil payUuidUtil = DateFormatter.getPayUuidUtil();
                    String storedUuid = VeldaVelAgreementFragment.getUuid(fragment);
                    // A stored value is decoded back to the plain UUID before it is sent.
                    VeldaVelAgreementFragment.setUuid(fragment, payUuidUtil.decodeUuid(storedUuid));
                }
                Context context = fragment.getContext();
                String uuid = VeldaVelAgreementFragment.getUuid(fragment);
                // A NewsRequest with mode 0 only sends the request; its reply goes to the
                // fragment's registration handler, not to this object.
                AsyncTaskBase request = new NewsRequest(context, 0);
                // Loading is turned on and back press off before sending, the reverse of what each
                // reply branch here does.
                VeldaVelAgreementFragment.invokeSetLoading(fragment, true);
                VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(fragment, false);
                ResponseHandler handler = VeldaVelAgreementFragment.getRegisterPayAgreementAndUuidHandler(fragment);
                ResponseCallback dataEntries = MultiPurposeHandler.buildParams(context);
                // The UUID is the one request-specific entry added to the common params built from
                // the context.
                dataEntries.putEntry("UUID", uuid);
                request.sendRequest(CommonUtils.joinPath(context.getString(2131821772), context.getString(2131820946)), handler, dataEntries, false);
                return;
            }
        }
    }

    @Override
    public void onSuccessWithErrorCode(int n) {
        // Type 1 picks a message by error code; other types show the common message with alert
        // number 300.
        switch (this.type) {
            default: {
                AppUtils.logCaller();
                VeldaVelAgreementFragment veldaVelAgreementFragment = this.fragment;
                VeldaVelAgreementFragment.invokeSetLoading(veldaVelAgreementFragment, false);
                VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(veldaVelAgreementFragment, true);
                AlertDialogFragment.newInstance(veldaVelAgreementFragment.getTargetFragment(), 300, veldaVelAgreementFragment.getResources().getString(2131820902)).show(veldaVelAgreementFragment.getFragmentManager());
                return;
            }
            case 1: 
        }
        VeldaVelAgreementFragment veldaVelAgreementFragment = this.fragment;
        VeldaVelAgreementFragment.invokeSetLoading(veldaVelAgreementFragment, false);
        VeldaVelAgreementFragment.invokeSetOnBackPressedEnable(veldaVelAgreementFragment, true);
        // Code 403 gets its own two strings, still under alert number 200; any other code gets the
        // common message.
        if (n == 403) {
            AppUtils.logCaller();
            AlertDialogFragment.newInstance(veldaVelAgreementFragment.getTargetFragment(), 200, veldaVelAgreementFragment.getResources().getString(2131821448), veldaVelAgreementFragment.getResources().getString(2131821447)).show(veldaVelAgreementFragment.getFragmentManager());
        } else {
            AppUtils.logCaller();
            AlertDialogFragment.newInstance(veldaVelAgreementFragment.getTargetFragment(), 200, veldaVelAgreementFragment.getResources().getString(2131820902)).show(veldaVelAgreementFragment.getFragmentManager());
        }
    }
}
