package net.velnebex.passport.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * One step of the account deletion run by AccountDeleteActivity, told apart by step:
 * 0 account status, then the checks of the three member systems (1 MS1, 2 MS2, 3 APMS), then their
 * deletions (4 MS1, 5 MS2, 6 APMS) and 7 the completion. Each answer passes its "deleteToken" on
 * to the next request. An error ends the activity with the error code as result and the failed
 * system in the extra "apiError"; after the last step the local registration is removed and the
 * activity ends with RESULT_OK.
 */
public final class AccountDeleteCallback implements ResponseHandler {
    private static final int LAST_STEP = 7;
    /**
     * Result code for a request that got no answer.
     */
    private static final int RESULT_CODE_NO_RESPONSE = 999;

    public final AccountDeleteActivity activity;
    public final int step;

    public AccountDeleteCallback(AccountDeleteActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        AppUtils.logCaller();
        activity.deleteStep = step;
        if (jSONObject != null && jSONObject.has("deleteToken")) {
            activity.deleteToken = jSONObject.optString("deleteToken", activity.deleteToken);
        }
        if (step >= LAST_STEP) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
            editor.remove("barcodeNo");
            editor.remove("app_auth_key");
            editor.remove("isAgree");
            editor.commit();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            return;
        }
        int next = step + 1;
        MultiPurposeHandler.create(activity.getApplicationContext());
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        if (!TextUtils.isEmpty(activity.deleteToken)) {
            params.putEntry("deleteToken", activity.deleteToken);
        }
        String url = CommonUtils.joinPath(activity.getString(R.string.url_appserver), activity.getString(pathOf(next)));
        activity.repository.sendRequest(url, callbackOf(next), params, false);
    }

    @Override
    public void onFailed(String message) {
        AppUtils.logCaller();
        finishWithError(RESULT_CODE_NO_RESPONSE);
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        AppUtils.logCaller();
        finishWithError(resultCode);
    }

    private void finishWithError(int resultCode) {
        activity.deleteStep = step;
        Intent data = new Intent();
        data.putExtra("apiError", apiErrorOf(step));
        activity.setResult(resultCode, data);
        activity.finish();
    }

    private static String apiErrorOf(int step) {
        switch (step) {
            case 1:
            case 4:
                return "deleteMemberCheckMS1";
            case 2:
            case 5:
                return "deleteMemberCheckMS2";
            case 3:
            case 6:
                return "deleteMemberAPMS";
            default:
                return "other";
        }
    }

    private static int pathOf(int step) {
        switch (step) {
            case 1:
                return R.string.api_delete_member_check_ms1;
            case 2:
                return R.string.api_delete_member_check_ms2;
            case 3:
                return R.string.api_delete_member_check_apms;
            case 4:
                return R.string.api_delete_member_ms1;
            case 5:
                return R.string.api_delete_member_ms2;
            case 6:
                return R.string.api_delete_member_apms;
            default:
                return R.string.api_delete_member_complete;
        }
    }

    private AccountDeleteCallback callbackOf(int step) {
        switch (step) {
            case 1:
                return activity.secondStepCallback;
            case 2:
                return activity.thirdStepCallback;
            case 3:
                return activity.fourthStepCallback;
            case 4:
                return activity.fifthStepCallback;
            case 5:
                return activity.sixthStepCallback;
            case 6:
                return activity.seventhStepCallback;
            default:
                return activity.eighthStepCallback;
        }
    }
}
