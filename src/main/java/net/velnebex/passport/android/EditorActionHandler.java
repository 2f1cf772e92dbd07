/*
 * Routes the answers of MainActivity's requests and listeners into the activity, with one instance
 * per kind. onSuccess and onGiftsLoaded switch on kind and log the caller for kinds they do not
 * handle. onComplete and onPassed act the same whatever the kind. Account and push answers update
 * activity fields and default shared preferences. Kinds 2 and 4 store the account and then start
 * loading the push settings, so that load follows the account. The failure callbacks log the
 * caller, except onLoadFailed, which does nothing.
 */
package net.velnebex.passport.android;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.dispatch.GiftListener;
import app.dispatch.LoginListener;
import app.dispatch.ResponseHandler;

import java.util.ArrayList;

import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.model.setting.PushStatus;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * MainActivity's callbacks, told apart by kind:
 * 0 account answer: keep the account and refresh the membership button;
 * 1 push settings answer: store "remindPush"/"campaignPush" ("0" = on) and apply them to Pinpoint;
 * 2, 4 account answer: then load the push settings;
 * 3 gifts: keep them as the wish list; 6 gifts: refresh the membership button;
 * 5 FCM token: store it as "deviceTolen", the key the registration requests read;
 * 7 master list version check: a required version-up shows the version-up dialog.
 */
public final class EditorActionHandler implements ResponseHandler, GiftListener, OnCompleteListener<String>, LoginListener {
    private static final String REMIND_PUSH = "remindPush";
    private static final String CAMPAIGN_PUSH = "campaignPush";
    private static final String DEVICE_TOKEN = "deviceTolen";

    public final MainActivity activity;
    public final int kind;

    public EditorActionHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        // Kinds 3, 5, 6 and 7 fall through to default here and just log.
        switch (this.kind) {
            case 0:
                activity.account = new Account(jSONObject);
                activity.updateMembershipButton();
                return;
            case 1: {
                PushStatus pushStatus = new PushStatus(jSONObject);
                activity.pushStatus = pushStatus;
                String remindPush = pushStatus.getRemindPush();
                String campaignPush = pushStatus.getCampaignPush();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                editor.putString(REMIND_PUSH, remindPush);
                editor.putString(CAMPAIGN_PUSH, campaignPush);
                // commit writes synchronously, so both values are stored before the activity is
                // told to apply them.
                editor.commit();
                // The fields are set before applyPushSettings runs, so that call sees this
                // answer's values in the activity.
                activity.remindPushValue = remindPush;
                activity.campaignPushValue = campaignPush;
                activity.applyPushSettings();
                return;
            }
            case 2:
            case 4:
                activity.account = new Account(jSONObject);
                // The account is stored first, so the push settings request starts only after it
                // is in place.
                MainActivity.loadPushSettings(activity);
                return;
            default:
                AppUtils.logCaller();
        }
    }

    @Override
    public void onFailed(String message) {
        AppUtils.logCaller();
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        AppUtils.logCaller();
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onCancel() {
        AppUtils.logCaller();
    }

    @Override
    public void onGiftsLoaded(ArrayList gifts) {
        switch (this.kind) {
            case 3:
                activity.wishList = gifts;
                return;
            case 6:
                activity.updateMembershipButton();
                return;
            default:
                AppUtils.logCaller();
        }
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed task or a null token writes nothing, so any token stored earlier stays.
        if (!task.isSuccessful() || task.getResult() == null) {
            AppUtils.logCaller();
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
        editor.putString(DEVICE_TOKEN, task.getResult());
        editor.commit();
    }

    @Override
    public void onPassed() {
        // This runs for any kind that is registered as a login listener.
        activity.showVersionUpDialog();
    }

    @Override
    public void onFailure() {
        AppUtils.logCaller();
    }
}
