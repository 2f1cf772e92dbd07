package app.headers;

import app.dispatch.ResponseHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.other.SignUpSettingsFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * Answer of an SNS unlink on the SNS link settings screen. code is the button of the SNS (7
 * Google, 8 Apple): on success that button goes back to its unlinked state and the account is
 * read again; on an error an alert is shown.
 */
public final class SnsLinkListener implements ResponseHandler {

    public final int code;
    public final SignUpSettingsFragment fragment;

    public SnsLinkListener(int code, SignUpSettingsFragment fragment) {
        this.code = code;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject response) {
        AppUtils.logCaller();
        if (!fragment.isAdded()) {
            return;
        }
        SignUpSettingsFragment.resetLoginState(fragment, code);
        SignUpSettingsFragment.hideLoading(fragment);
        SignUpSettingsFragment.reloadAccountInfo(fragment);
    }

    @Override
    public void onFailed(String message) {
        AppUtils.logCaller();
        if (!fragment.isAdded()) {
            return;
        }
        SignUpSettingsFragment.hideLoading(fragment);
        fragment.showErrorDialog(fragment.getString(R.string.common_msg_connect_error));
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        onFailed(null);
    }
}
