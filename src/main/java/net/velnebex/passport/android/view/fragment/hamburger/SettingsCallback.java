/*
 * A callback for AppSettingsFragment that serves three request flows chosen by the action code,
 * plus gift loading and a token task. Action 0 handles saving push settings: on success it stores
 * the push status, writes its remind and campaign values to preferences and requests the account;
 * on failure it reverts the switch and shows an error. Action 1 handles the account reply, storing
 * an Account from the JSON or the fetched one, then loads gifts, whose result arrives in
 * onGiftsLoaded, onLoadFailed or onCancel. Any other action loads the push status, from the reply
 * or the saved copy, then sets the switch. onComplete passes a successful task's string result to
 * the pinpoint client as device token.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.dispatch.GiftListener;
import app.dispatch.ResponseHandler;

import java.util.ArrayList;
import java.util.Objects;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.setting.PushStatus;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

public final class SettingsCallback implements ResponseHandler, GiftListener, OnCompleteListener
{
    /**
     * Chooses the branch in onFailed, onSuccess and onSuccessWithErrorCode; the gift and task
     * callbacks ignore it.
     */
    public final int action;
    public final AppSettingsFragment fragment;

    public SettingsCallback(AppSettingsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onCancel() {
        AppUtils.logCaller();
        // A cancelled gift load ends like a failed one: the list is null, yet the endpoint
        // attribute step still runs.
        AppSettingsFragment.setGiftList(fragment, null);
        AppSettingsFragment.invokeAddCustomEndpointAttribute(fragment);
    }

    @Override
    public final void onFailed(String errorDescription) {
        switch (action) {
            case 0:
                AppUtils.logCaller();
                // apiError is true only while the switch is reverted, and is false again before
                // the error dialog is shown.
                AppSettingsFragment.setApiError(fragment, true);
                AppSettingsFragment.invokeRevertSwitch(fragment);
                AppSettingsFragment.setApiError(fragment, false);
                this.fragment.showErrorDialog(fragment.getString(R.string.push_setting_error), this.fragment.getString(R.string.dialog_error_message_53));
                break;
            case 1:
                // On failure the account falls back to the manager's fetchAccount, and gifts are
                // loaded anyway, so the gift chain continues just as after a successful reply.
                AppSettingsFragment.setPinpointAccount(fragment, AppSettingsFragment.getPinpointAccountManager(fragment).fetchAccount());
                AppSettingsFragment.getPinpointGiftCouponManager(fragment).loadGifts();
                break;
            default:
                AppUtils.logCaller();
                // A failed status load uses the copy returned by loadPushStatus, then updates the
                // switch and calls markNotFirst, as the success path does.
                AppSettingsFragment.setPushStatus(fragment, AppSettingsFragment.getPushStatusManager(fragment).loadPushStatus());
                fragment.setSwitch();
                AppSettingsFragment.markNotFirst(fragment);
                break;
        }

    }

    @Override
    public final void onGiftsLoaded(ArrayList gifts) {
        AppUtils.logCaller();
        AppSettingsFragment.setGiftList(fragment, gifts);
        AppSettingsFragment.invokeAddCustomEndpointAttribute(fragment);
    }

    @Override
    public final void onComplete(final Task task) {
        if (!task.isSuccessful()) {
            // A failed token task is only logged, and no device token is registered.
            Log.w("SettingsCallback", Objects.toString(task.getException()), task.getException());
            AppUtils.logCaller();
        } else {
            // The task result is cast to String, so any other result type throws
            // ClassCastException.
            final String result = (String) task.getResult();
            AppUtils.logCaller();

            AppSettingsFragment.getPinpointManagerField(fragment).client.registerDeviceToken(result);
        }
    }

    @Override
    public final void onLoadFailed() {
        // The gift list is cleared when the load fails, so a list from an earlier load is not reused.
        AppUtils.logCaller();
        AppSettingsFragment.setGiftList(fragment, null);
        AppSettingsFragment.invokeAddCustomEndpointAttribute(fragment);
    }

    @Override
    public final void onSuccess(JSONObject jsonObject) {
        switch (action) {
            case 0:
                AppUtils.logCaller();
                AppSettingsFragment.setApiError(fragment, false);

                // The status saved here is the one the fragment already holds; jsonObject is not
                // read in this branch.
                AppSettingsFragment.getPushStatusManager(fragment).savePushStatus(AppSettingsFragment.getPushStatus(fragment));

                AppSettingsFragment f = fragment;
                Context ctx = f.getContext();
                PushStatus status = AppSettingsFragment.getPushStatus(fragment);
                String remindPush = status.getRemindPush();
                // remindPush and campaignPush are each written with their own synchronous commit
                // to the default preferences.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("remindPush", remindPush);
                editor.commit();
                Context ctx1 = fragment.getContext();
                PushStatus status1 = AppSettingsFragment.getPushStatus(fragment);
                String campaignPush = status1.getCampaignPush();
                SharedPreferences preferences1 = PreferenceManager.getDefaultSharedPreferences(ctx1);
                SharedPreferences.Editor editor1 = preferences1.edit();
                editor1.putString("campaignPush", campaignPush);
                editor1.commit();

                // The account request is sent only after the save succeeds, and its reply is
                // delivered to the fragment's getAccountResponseHandler.
                AppSettingsFragment.getPinpointAccountManager(fragment).requestWithCallback(fragment.getAccountResponseHandler, false);

                break;
            case 1:
                Account account = new Account(jsonObject);
                AppSettingsFragment.setPinpointAccount(fragment, account);

                AppSettingsFragment.getPinpointGiftCouponManager(fragment).loadGifts();

                break;
            default:
                AppUtils.logCaller();

                // The server's status is parsed and saved before setSwitch, so the switch shows
                // the values just received.
                PushStatus status2 = new PushStatus(jsonObject);
                AppSettingsFragment.setPushStatus(fragment, status2);

                AppSettingsFragment.getPushStatusManager(fragment).savePushStatus(AppSettingsFragment.getPushStatus(fragment));
                fragment.setSwitch();
                AppSettingsFragment.markNotFirst(fragment);
                break;
        }

    }

    @Override
    public final void onSuccessWithErrorCode(int errorCode) {
        // Every branch matches onFailed exactly, and errorCode is not read.
        switch (action) {
            case 0:
                AppUtils.logCaller();
                AppSettingsFragment.setApiError(fragment, true);
                AppSettingsFragment.invokeRevertSwitch(fragment);
                AppSettingsFragment.setApiError(fragment, false);
                this.fragment.showErrorDialog(fragment.getString(R.string.push_setting_error), this.fragment.getString(R.string.dialog_error_message_53));
                break;
            case 1:
                AppSettingsFragment.setPinpointAccount(fragment, AppSettingsFragment.getPinpointAccountManager(fragment).fetchAccount());
                AppSettingsFragment.getPinpointGiftCouponManager(fragment).loadGifts();
                break;
            default:
                AppUtils.logCaller();
                AppSettingsFragment.setPushStatus(fragment, AppSettingsFragment.getPushStatusManager(fragment).loadPushStatus());
                fragment.setSwitch();
                AppSettingsFragment.markNotFirst(fragment);
                break;
        }

    }

}
