/*
 * Handles the response to a follow-button request started by ToggleClickListener. A success only
 * logs the caller. A failure, or a success carrying an error code, shows the same error dialog and
 * puts the follow button back the way it was before the click: mode 0, sent when the button became
 * checked, unchecks it, and any other mode re-checks it.
 */
package net.velnebex.passport.android.view.fragment.membershipcard;

import app.dispatch.ResponseHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

public final class ToggleResultCallback implements ResponseHandler {

    public final int mode;
    public final ToggleClickListener owner;

    public ToggleResultCallback(ToggleClickListener owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onSuccess(JSONObject json) {
        // Both branches only log, so success leaves the button as the user set it.
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                break;
            default:
                AppUtils.logCaller();
                break;
        }
    }

    @Override
    public final void onFailed(String error) {
        // Example: the user checks the button, fetchShop fails and mode 0 unchecks it again; if
        // the user unchecks it and fetchShopList fails, mode 1 checks it again.
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                MembershipCardFragment fragment = this.owner.fragment;
                owner.fragment.showErrorDialog(
                        owner.fragment.getString(R.string.str_myshop_favorite_title_failed),
                        owner.fragment.getString(R.string.str_myshop_favorite_desc_failed));
                // Undoing the checked state keeps the button matched to the request that failed.
                MembershipCardFragment.getFollowButton(fragment).setChecked(false);
                break;
            default:
                AppUtils.logCaller();
                MembershipCardFragment fragment1 = owner.fragment;
                owner.fragment.showErrorDialog(
                        owner.fragment.getString(R.string.str_myshop_favorite_title_failed),
                        owner.fragment.getString(R.string.str_myshop_favorite_desc_failed));
                MembershipCardFragment.getFollowButton(fragment1).setChecked(true);
                break;
        }
    }

    @Override
    public final void onSuccessWithErrorCode(int errorCode) {
        // An error code in a success response is handled exactly like onFailed, with the same
        // dialog and the same rollback for each mode.
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                MembershipCardFragment fragment = this.owner.fragment;
                owner.fragment.showErrorDialog(
                        owner.fragment.getString(R.string.str_myshop_favorite_title_failed),
                        owner.fragment.getString(R.string.str_myshop_favorite_desc_failed));
                MembershipCardFragment.getFollowButton(fragment).setChecked(false);
                break;
            default:
                AppUtils.logCaller();
                MembershipCardFragment fragment1 = owner.fragment;
                owner.fragment.showErrorDialog(
                        owner.fragment.getString(R.string.str_myshop_favorite_title_failed),
                        owner.fragment.getString(R.string.str_myshop_favorite_desc_failed));
                MembershipCardFragment.getFollowButton(fragment1).setChecked(true);
                break;
        }
    }
}
