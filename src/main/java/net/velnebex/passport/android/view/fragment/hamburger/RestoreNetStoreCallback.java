/*
 * Receives server responses for the net store restore screen, with type choosing the step. Type
 * 0's success sends a second request with the entered mail address and password, while other types
 * handle that later result. Every callback first drops responses arriving after the fragment is
 * detached. Failures and error codes hide the loading view and show an error dialog, type 0 giving
 * code 801 its own message; a later success shows a non-cancelable dialog.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import androidx.appcompat.widget.AppCompatEditText;

import app.passport.callback.ResponseCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.SimpleLoader;
import providers.MultiPurposeHandler;
import app.support.CommonUtils;

import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.viewutil.CustomEditText;

import org.json.JSONObject;

public final class RestoreNetStoreCallback implements ResponseHandler {
    /**
     * Read through its static accessors for root view, loader and handler, so it must be attached
     * whenever a branch runs.
     */
    public final RestoreSettingNetStoreFragment fragment;
    /**
     * 0 for the step whose success triggers the credential request; any other value for the step
     * after it.
     */
    public final int type;

    public RestoreNetStoreCallback(RestoreSettingNetStoreFragment restoreSettingNetStoreFragment0, int v) {
        super();
        this.type = v;
        this.fragment = restoreSettingNetStoreFragment0;
    }

    @Override
    public final void onFailed(String msg) {
        // A response arriving after the fragment left its activity is dropped.
        if(!this.fragment.isAdded()) {
            return;
        }
        // Both branches hide loading and show the same generic error string, so type does not
        // change a failure's outcome.
        switch(this.type) {
            case 0: {
                AppUtils.logCaller();
                RestoreSettingNetStoreFragment restoreSettingNetStoreFragment0 = this.fragment;
                RestoreSettingNetStoreFragment.setLoadingVisible(restoreSettingNetStoreFragment0, false);
                restoreSettingNetStoreFragment0.showErrorDialog(restoreSettingNetStoreFragment0.getString(2131820902));
                return;
            }
            default: {
                AppUtils.logCaller();
                RestoreSettingNetStoreFragment restoreSettingNetStoreFragment1 = this.fragment;
                RestoreSettingNetStoreFragment.setLoadingVisible(restoreSettingNetStoreFragment1, false);
                restoreSettingNetStoreFragment1.showErrorDialog(restoreSettingNetStoreFragment1.getString(2131820902));
            }
        }
    }

    @Override
    public final void onSuccess(JSONObject response) {
        // Same attach check as onFailed; the getString and findViewById calls below need an
        // attached fragment and its views.
        if(!this.fragment.isAdded()) {
            return;
        }
        switch(this.type) {
            case 0: {
                AppUtils.logCaller();
                RestoreSettingNetStoreFragment restoreSettingNetStoreFragment0 = this.fragment;
                // The first field by id supplies ecMailAddress and the second ecPassword, read as
                // plain text from the edit boxes.
                AppCompatEditText appCompatEditText0 = (CustomEditText)RestoreSettingNetStoreFragment.getRootView(restoreSettingNetStoreFragment0).findViewById(2131297144);
                AppCompatEditText appCompatEditText1 = (CustomEditText)RestoreSettingNetStoreFragment.getRootView(restoreSettingNetStoreFragment0).findViewById(2131297145);
                SimpleLoader simpleLoader0 = RestoreSettingNetStoreFragment.getLinkNetstoreManager(restoreSettingNetStoreFragment0);
                ResponseHandler responseHandler0 = RestoreSettingNetStoreFragment.getLinkResponseHandler(restoreSettingNetStoreFragment0);
                String s = appCompatEditText0.getText().toString();
                String s1 = appCompatEditText1.getText().toString();
                // create is given the loader's context before buildParamsWithBarcode, the same
                // order HamburgerCallback uses, and the two credentials are added to those
                // parameters.
                MultiPurposeHandler.create(simpleLoader0.context);
                ResponseCallback responseCallback0 = MultiPurposeHandler.buildParamsWithBarcode();
                responseCallback0.putEntry("ecMailAddress", s);
                responseCallback0.putEntry("ecPassword", s1);
                // Loading is left visible because a new request starts here; its result goes to
                // the handler from getLinkResponseHandler, with false passed as the last argument.
                simpleLoader0.sendRequest(CommonUtils.joinPath(simpleLoader0.context.getString(2131821772), simpleLoader0.context.getString(2131820939)), responseHandler0, responseCallback0, false);
                return;
            }
            default: {
                AppUtils.logCaller();
                RestoreSettingNetStoreFragment restoreSettingNetStoreFragment1 = this.fragment;
                RestoreSettingNetStoreFragment.setLoadingVisible(restoreSettingNetStoreFragment1, false);
                // A non-cancelable dialog aimed at the fragment with the int argument 1 keeps the
                // user on it until they act.
                AlertDialogFragment alertDialogFragment0 = AlertDialogFragment.newInstance(restoreSettingNetStoreFragment1, 1, restoreSettingNetStoreFragment1.getString(2131821537));
                alertDialogFragment0.setCancelable(false);
                alertDialogFragment0.show(restoreSettingNetStoreFragment1.getFragmentManager());
            }
        }
    }

    @Override
    public final void onSuccessWithErrorCode(int code) {
        // Without this check a late error code would call getString on a detached fragment.
        if(!this.fragment.isAdded()) {
            return;
        }
        switch(this.type) {
            case 0: {
                AppUtils.logCaller();
                RestoreSettingNetStoreFragment restoreSettingNetStoreFragment0 = this.fragment;
                RestoreSettingNetStoreFragment.setLoadingVisible(restoreSettingNetStoreFragment0, false);
                // Only type 0 gives code 801 its own message; any other code, such as 500, gets
                // the generic error string.
                if(code == 801) {
                    AlertDialogFragment.newInstance(restoreSettingNetStoreFragment0.getString(2131821590)).show(restoreSettingNetStoreFragment0.getFragmentManager());
                    return;
                }
                AlertDialogFragment.newInstance(restoreSettingNetStoreFragment0.getString(2131820902)).show(restoreSettingNetStoreFragment0.getFragmentManager());
                return;
            }
            default: {
                AppUtils.logCaller();
                RestoreSettingNetStoreFragment restoreSettingNetStoreFragment1 = this.fragment;
                RestoreSettingNetStoreFragment.setLoadingVisible(restoreSettingNetStoreFragment1, false);
                // Other types show the generic error for every code.
                AlertDialogFragment.newInstance(restoreSettingNetStoreFragment1.getString(2131820902)).show(restoreSettingNetStoreFragment1.getFragmentManager());
            }
        }
    }
}
