/*
 * Asks Firebase Messaging for the current token and passes the asynchronous result to a
 * RegistrationListener, together with this service. registerPinpoint is static and takes the
 * service as a parameter. Depending on a stored preference and the profile id, it starts an
 * account request through AccountRepository, carrying a PinpointCallback that holds the endpoint
 * and profile ids.
 */
package net.velnebex.passport.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import pinpoint.PinpointCallback;
import registration.RegistrationListener;
import app.dispatch.AccountRepository;

public class MujiFcmRegistrationIntentService extends IntentService {
    public MujiFcmRegistrationIntentService() {
        super("MujiFcmRegistrationIntentService");
    }

    public PinpointManager pinpointManager;

    public static final int DEFAULT_RESULT = 0;

    @Override
    public void onHandleIntent(Intent workIntent) {
        // Without a Firebase configuration (FirebaseApp not initialised) there is no token.
        if (FirebaseApp.getApps(this).isEmpty()) {
            return;
        }
        // The token arrives later on the listener. onHandleIntent returns straight after adding
        // it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new RegistrationListener(2, this));
    }

    public static void registerPinpoint(MujiFcmRegistrationIntentService service, String endpointId, String profileId) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
        // "userGCM" counts as true when it has never been stored. The request is skipped only when
        // it was saved as false and the profile id is null or empty.
        boolean isAuthRequired = defaultSharedPreferences.getBoolean("userGCM", true);
        // For example, a stored false with profile id "abc" still makes the request, while a
        // stored false with "" logs instead.
        if (isAuthRequired || (profileId != null && !profileId.isEmpty())) {
            PinpointCallback callback = new PinpointCallback(service, endpointId, profileId);
            new AccountRepository(service.getApplicationContext()).requestWithCallback(callback, false);
        } else {
            AppUtils.logCaller();
        }
    }
}
