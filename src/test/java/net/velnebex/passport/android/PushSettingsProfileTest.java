package net.velnebex.passport.android;

import static org.junit.Assert.assertEquals;

import static java.util.Collections.singletonList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The main screen's account and push-settings answers: the push choices ("0" = on) are stored
 * and put on the push endpoint profile together with the account's nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsProfileTest {

    @Test
    public void pushChoicesReachPrefsAndEndpointProfile() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("barcodeNo", "1234567890123").putString("remindPush", "1").putString("campaignPush", "0").commit();
        MainActivity.currentTab = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup().get();

        // The account answer: the stored push choices go to the profile.
        main.favoriteCallback.onSuccess(new JSONObject("{\"nickName\":\"Ann\",\"gender\":\"2\"}"));
        EndpointProfile profile = main.pinpointManager.c.a();
        assertEquals(singletonList("off"), profile.b.get("RemindPush"));
        assertEquals(singletonList("on"), profile.b.get("CampaignPush"));
        assertEquals(singletonList("Ann"), profile.h.b.get("ProfileNickname"));

        // The push-settings answer replaces them.
        main.pushCallback.onSuccess(new JSONObject("{\"remindPush\":\"0\",\"campaignPush\":\"1\"}"));
        assertEquals("0", prefs.getString("remindPush", ""));
        assertEquals("1", prefs.getString("campaignPush", ""));
        assertEquals(singletonList("on"), profile.b.get("RemindPush"));
        assertEquals(singletonList("off"), profile.b.get("CampaignPush"));
        MainActivity.currentTab = null;
    }
}
