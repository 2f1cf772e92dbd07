package registration;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import net.velnebex.passport.android.service.MujiFcmRegistrationIntentService;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * Receives the FCM registration token: stores it as "deviceTolen" (the key the registration and
 * device-token requests read) and registers it with Pinpoint for the member (pref "barcodeNo").
 */
public final class RegistrationListener implements OnCompleteListener<String> {
    public final int kind;
    public final MujiFcmRegistrationIntentService service;
    // A font-loading callback some helpers attach; never set by this class.
    public Object callback;

    public RegistrationListener(int kind, MujiFcmRegistrationIntentService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onComplete(Task<String> task) {
        if (!task.isSuccessful() || task.getResult() == null) {
            AppUtils.logCaller();
            return;
        }
        String token = task.getResult();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("deviceTolen", token);
        editor.commit();
        MujiFcmRegistrationIntentService.registerPinpoint(service, token, preferences.getString("barcodeNo", ""));
    }
}
