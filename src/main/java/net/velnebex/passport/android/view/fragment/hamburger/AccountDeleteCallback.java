/*
 * Handles an activity result and the replies of an account request, all acting on one
 * AccountDeleteFragment. onActivityResult finishes the host activity with
 * AccountDeleteFragment.RESULT_CODE_DELETE_ACCOUNT on RESULT_OK. Any other result is mapped,
 * through the apiError extra and the result code, to an error dialog on the fragment. The three
 * ResponseHandler methods each store an Account on the fragment, built from the reply JSON on
 * success or fetched from the fragment's account manager otherwise. Each then hides the close
 * button when the host activity is a ModalActivity.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.dispatch.ResponseHandler;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

public final class AccountDeleteCallback implements ResponseHandler, ActivityResultCallback {
    /**
     * Every callback reads its strings, dialogs, account and host activity through this fragment,
     * which is set once in the constructor.
     */
    public final AccountDeleteFragment fragment;

    public AccountDeleteCallback(AccountDeleteFragment accountDeleteFragment) {
        this.fragment = accountDeleteFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
            // Any result other than RESULT_OK (-1) is an error. The "apiError" extra names which
            // check failed, and the result code then picks the message. An apiError value matching
            // no branch shows nothing. Null data or a missing extra also shows nothing.
            Intent intent;
            // The cast assumes the launcher delivers an ActivityResult; any other object throws
            // ClassCastException.
            ActivityResult activityResult = (ActivityResult) obj;
            int resultCode = activityResult.getResultCode();

            if (resultCode != -1) {
                intent = activityResult.getData();
                if (intent == null || intent.getStringExtra("apiError") == null) {
                    return;
                }
                if (intent.getStringExtra("apiError").equals("deleteMemberCheckMS1")) {
                    // Example for deleteMemberCheckMS1: code 208 shows message 30, 209 message 31,
                    // 200 message 29, 999 message 33, and any other code, such as 500, shows
                    // message 32.
                    if (resultCode == 208) {
                        this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_30));
                    } else if (resultCode == 209) {
                        this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_31));
                    } else {
                        if (resultCode == 200) {
                            this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_29));
                            return;
                        }

                        // Within this error, 999 is the only code that switches the title to
                        // dialog_error_title_615; every other code keeps dialog_error_title_2.
                        if (resultCode == 999) {
                            this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_615), this.fragment.getString(R.string.dialog_error_messge_33));
                        } else {
                            AccountDeleteFragment fragment = this.fragment;
                            fragment.showErrorDialog(fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_32));
                        }
                    }
                } else if (intent.getStringExtra("apiError").equals("other")) {
                    // For the "other" error only 999 is told apart; any other code shows message
                    // 39 under the usual title.
                    if (resultCode == 999) {
                        this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_615), this.fragment.getString(R.string.dialog_error_messge_40));
                    } else {
                        AccountDeleteFragment fragment = this.fragment;
                        fragment.showErrorDialog(fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_39));
                    }
                } else if (intent.getStringExtra("apiError").equals("deleteMemberCheckMS2")) {
                    // deleteMemberCheckMS2 uses the same codes as deleteMemberCheckMS1 but its own
                    // messages: 208 to 35, 209 to 36, 200 to 34, 999 to 38, and anything else to
                    // 37.
                    if (resultCode == 208) {
                        this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_35));
                        return;
                    }

                    if (resultCode == 209) {
                        this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_36));
                    } else {
                        if (resultCode == 200) {
                            this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_34));
                            return;
                        }

                        if (resultCode == 999) {
                            this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_615), this.fragment.getString(R.string.dialog_error_messge_38));
                        } else {
                            AccountDeleteFragment fragment = this.fragment;
                            fragment.showErrorDialog(fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_37));
                        }
                    }
                } else if (intent.getStringExtra("apiError").equals("deleteMemberAPMS")) {
                    // deleteMemberAPMS has its own code set. 208, 203, 201 and 200 map to messages
                    // 26, 25, 24 and 23, 999 to message 28 under title 615, and any other code to
                    // message 27.
                    if (resultCode == 208) {
                        this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_26));
                    } else if (resultCode == 203) {
                        this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_25));
                    } else if (resultCode == 201) {
                        this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_24));
                    } else {
                        if (resultCode == 200) {
                            this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_23));
                            return;
                        }

                        if (resultCode == 999) {
                            this.fragment.showErrorDialog(this.fragment.getString(R.string.dialog_error_title_615), this.fragment.getString(R.string.dialog_error_messge_28));
                        } else {
                            AccountDeleteFragment fragment = this.fragment;
                            fragment.showErrorDialog(fragment.getString(R.string.dialog_error_title_2), this.fragment.getString(R.string.dialog_error_messge_27));
                        }
                    }
                }
            } else {
                // RESULT_CODE_DELETE_ACCOUNT is set before finish so that the activity that
                // started this one receives that code rather than a default result.
                this.fragment.getActivity().setResult(AccountDeleteFragment.RESULT_CODE_DELETE_ACCOUNT);
                this.fragment.getActivity().finish();
            }
    }

    @Override
    public final void onFailed(String errorDescription) {
        AppUtils.logCaller();
        // On failure the account is not taken from the server reply; it falls back to whatever
        // fetchAccount returns from the fragment's account manager.
        AccountDeleteFragment.setAccount(fragment, AccountDeleteFragment.getAccountManager(fragment).fetchAccount());
        // The close button is hidden only when an activity is attached and it is a ModalActivity;
        // other hosts are left unchanged.
        if (this.fragment.getActivity() != null && (this.fragment.getActivity() instanceof ModalActivity)) {
            ((ModalActivity) this.fragment.getActivity()).setCloseButtonVisible(false);
        }
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        AppUtils.logCaller();
        // A successful reply is parsed directly into a new Account that replaces the one stored on
        // the fragment.
        AccountDeleteFragment.setAccount(fragment, new Account(jsonObject));
        if (this.fragment.getActivity() != null && (this.fragment.getActivity() instanceof ModalActivity)) {
            ((ModalActivity) this.fragment.getActivity()).setCloseButtonVisible(false);
        }
    }

    @Override
    public final void onSuccessWithErrorCode(int i) {
        AppUtils.logCaller();
        // An error code is handled exactly like onFailed, and the code value i is not read.
        AccountDeleteFragment.setAccount(fragment, AccountDeleteFragment.getAccountManager(fragment).fetchAccount());
        if (this.fragment.getActivity() != null && (this.fragment.getActivity() instanceof ModalActivity)) {
            ((ModalActivity) this.fragment.getActivity()).setCloseButtonVisible(false);
        }
    }
}
