/*
 * Builds and sends the two push-setting requests to the app server and caches the last status on
 * the device. Both requests join the server base URL with an endpoint path, start from the
 * barcode-bearing parameters and go through the inherited sendRequest, which delivers the result
 * to the caller's ResponseHandler. savePushStatus and loadPushStatus round-trip a PushStatus as
 * JSON text under one preference key, apart from the requests.
 */
package push;

import android.content.Context;
import android.preference.PreferenceManager;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.setting.PushStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and registers the user's push settings on the app server (url_appserver +
 * api_push_status_get / api_push_status_register) and keeps the last known status in the default
 * preferences.
 */
public class PushStatusManager extends AsyncTaskBase {
    /**
     * Preference key shared by savePushStatus and loadPushStatus; changing it leaves any status
     * already saved unreadable.
     */
    private static final String KEY_PUSH_STATUS = "pushStatus";

    public PushStatusManager(Context context) {
        super(context);
    }

    public void getPushStatus(ResponseHandler responseHandler) {
        String url = CommonUtils.joinPath(context.getString(R.string.url_appserver), context.getString(R.string.api_push_status_get));
        // MultiPurposeHandler.create runs with this context before the static param builder is
        // called, in both requests.
        MultiPurposeHandler.create(context);
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        sendRequest(url, responseHandler, params, false);
    }

    public void registerPushStatus(ResponseHandler responseHandler, PushStatus pushStatus) {
        String url = CommonUtils.joinPath(context.getString(R.string.url_appserver), context.getString(R.string.api_push_status_register));
        MultiPurposeHandler.create(context);
        ResponseCallback params = MultiPurposeHandler.buildParamsWithBarcode();
        // The three flags are added on top of the barcode params, under the key names PushStatus
        // defines.
        params.putEntry(PushStatus.KEY_REMIND_PUSH, pushStatus.getRemindPush());
        params.putEntry(PushStatus.KEY_CAMPAIGN_PUSH, pushStatus.getCampaignPush());
        params.putEntry(PushStatus.KEY_STORE_PUSH, pushStatus.getStorePush());
        sendRequest(url, responseHandler, params, false);
    }

    public void savePushStatus(PushStatus pushStatus) {
        if (pushStatus == null) {
            return;
        }
        // A null status returns early above, so the value saved earlier is kept; commit writes
        // synchronously on the calling thread.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(KEY_PUSH_STATUS, pushStatus.toJson().toString()).commit();
    }

    /**
     * The last saved status, or null when none was saved.
     */
    public PushStatus loadPushStatus() {
        String saved = PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_PUSH_STATUS, "");
        if (saved == null || saved.isEmpty()) {
            return null;
        }
        try {
            return new PushStatus(new JSONObject(saved));
        } catch (JSONException e) {
            return null;
        }
    }
}
