/*
 * On a successful account answer, builds or reuses the service's PinpointManager, registers the
 * token and then updates the profile. A failure or an error code is only logged.
 */
package pinpoint;

import android.content.Context;
import android.preference.PreferenceManager;

import app.dispatch.ResponseHandler;
import app.passport.callback.ResponseCallback;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;

import java.util.ArrayList;

import net.velnebex.passport.android.model.Account;
import net.velnebex.passport.android.service.MujiFcmRegistrationIntentService;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * Account answer for the FCM registration service: registers the device token (endpointId) with
 * Pinpoint and updates the endpoint profile of the member (profileId) with the account and the
 * stored push settings ("0" = on).
 */
public final class PinpointCallback implements ResponseHandler {
    public final MujiFcmRegistrationIntentService service;
    public final String endpointId;
    public final String profileId;

    public PinpointCallback(MujiFcmRegistrationIntentService service, String endpointId, String profileId) {
        this.service = service;
        this.endpointId = endpointId;
        this.profileId = profileId;
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        Context context = service.getApplicationContext();
        // The manager is stored on the service, so later answers reuse it instead of building a
        // new configuration each time.
        if (service.pinpointManager == null) {
            AWSConfiguration awsConfiguration = new AWSConfiguration(context);
            service.pinpointManager = new PinpointManager(new PinpointConfiguration(context, AWSMobileClient.getInstance(), awsConfiguration));
        }
        PinpointManager pinpointManager = service.pinpointManager;
        pinpointManager.client.registerDeviceToken(endpointId);
        // A missing setting defaults to "0", so a member with nothing stored counts as opted in to
        // both kinds of push.
        String remindPush = PreferenceManager.getDefaultSharedPreferences(context).getString("remindPush", "0");
        String campaignPush = PreferenceManager.getDefaultSharedPreferences(context).getString("campaignPush", "0");
        // Each flag is true exactly when its stored value is "0"; for example, a campaignPush of
        // "1" gives false.
        new ResponseCallback(7, false).updateEndpointProfile(context, pinpointManager, new Account(jSONObject), new ArrayList(),
                "0".equals(remindPush), "0".equals(campaignPush));
    }

    @Override
    public void onFailed(String message) {
        // No retry follows a failure, and this callback does not touch Pinpoint in that case.
        AppUtils.logCaller();
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        // An error code is handled the same way as a failure: it is logged and nothing more.
        AppUtils.logCaller();
    }
}
