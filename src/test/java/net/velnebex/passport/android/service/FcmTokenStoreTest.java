/*
 * Checks that both token callbacks write the push token to preferences under "deviceTolen":
 * RegistrationListener with the registration service, and EditorActionHandler with MainActivity.
 * It also checks that a failed token task leaves the stored token as it was. Both callbacks get
 * completed Tasks, so no real messaging service is involved.
 */
package net.velnebex.passport.android.service;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Tasks;

import net.velnebex.passport.android.EditorActionHandler;
import net.velnebex.passport.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import registration.RegistrationListener;

/**
 * The FCM token, whether it reaches the registration service or the main screen, is stored under
 * "deviceTolen", the key that the registration and account requests read; a failed token task
 * keeps the stored one.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmTokenStoreTest {

    @Test
    public void tokenIsStoredWhereTheRequestsReadIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A member number is stored first, as on a signed-in device, before either callback runs.
        prefs.edit().putString("barcodeNo", "1234567890123").commit();

        MujiFcmRegistrationIntentService service = Robolectric.setupService(MujiFcmRegistrationIntentService.class);
        // A task already completed with a token is passed straight to the listener's onComplete.
        new RegistrationListener(2, service).onComplete(Tasks.forResult("token-from-service"));
        assertEquals("token-from-service", prefs.getString("deviceTolen", ""));

        // currentTab is static; it is cleared before building MainActivity and again at the end so
        // other tests start without it.
        MainActivity.currentTab = null;
        // Only create() is run, which is enough to give the handler its activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        new EditorActionHandler(main, 5).onComplete(Tasks.forResult("token-from-main"));
        assertEquals("token-from-main", prefs.getString("deviceTolen", ""));
        // A failed task must not overwrite or clear the token stored by the successful call above.
        new EditorActionHandler(main, 5).onComplete(Tasks.forException(new Exception("no network")));
        assertEquals("token-from-main", prefs.getString("deviceTolen", ""));
        MainActivity.currentTab = null;
    }
}
