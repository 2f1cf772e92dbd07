package net.velnebex.passport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.dispatch.LoginListener;
import app.dispatch.MasterList;
import app.passport.callback.ResponseCallback;

import net.velnebex.passport.android.service.PassportMainService;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The two outside entries into a running or stopped app: deep links (SchemeActivity) and a tap on
 * a push notification (NotificationActivity). Both reload the master list first and then decide;
 * the decision does not depend on the master-list answer, so no backend is needed.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchEntryRoutingTest {

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static void setTask(int numActivities, Class<?> base) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = numActivities;
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), base);
        shadowOf(activityManager()).setTasks(Collections.singletonList(task));
    }

    private static void setMainServiceRunning(boolean running) {
        if (running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), PassportMainService.class);
            shadowOf(activityManager()).setServices(Collections.singletonList(info));
        } else {
            shadowOf(activityManager()).setServices(Collections.emptyList());
        }
    }

    /** Runs the main looper until the activity finishes (the master-list answer arrives on it). */
    private static Intent awaitNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 35000; // above the request timeout (30 s)
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the entry activity must finish", activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent openLink(String uri, int flags) throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(flags);
        return awaitNext(Robolectric.buildActivity(SchemeActivity.class, view).setup().get());
    }

    @Test
    public void deepLinksRouteToMainOrSplashWithTheirExtras() throws Exception {
        setTask(1, SchemeActivity.class);
        // Not registered yet: the splash starts, with no master list load.
        Intent next = awaitNext(Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("mujipassport://productDetail?janCode=4900000000001"))).setup().get());
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("barcodeNo", "1234567890123").commit();

        // App running: the main screen is brought to the front with the shop to follow.
        setMainServiceRunning(true);
        next = openLink("mujipassport://shopFollow?shopCode=0123&countryCode=JP", 0);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertEquals("0123", next.getStringExtra("scheme_shop_code"));
        assertEquals("JP", next.getStringExtra("countryCode"));

        next = openLink("mujipassport://user_setting", 0);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("scheme_user_setting"));

        // Terms changed since the user agreed (master list cached by an earlier load): the forced
        // agreement comes first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mujiPassportTermOfUseVersion", "2").putString("mujiPassportTermOfUseApplyDate", "20230101").commit();
        new ResponseCallback(27, new MasterList(RuntimeEnvironment.getApplication(), new LoginListener() {
            @Override
            public void onPassed() {
            }

            @Override
            public void onFailure() {
            }
        })).onSuccess(new JSONObject("{\"count\":1,\"masterList\":[{\"masterCategory\":\"terms_of_use\","
                + "\"List\":[{\"Code\":\"mujipassport\",\"option1\":\"3\",\"option2\":\"20240401\"}]}]}"));
        next = openLink("mujipassport://productDetail?janCode=4900000000001", 0);
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("forcedAgreement", false));
        assertEquals("4900000000001", next.getStringExtra("scheme_jan_code"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("mujiPassportTermOfUseVersion", "3").putString("mujiPassportTermOfUseApplyDate", "20240401").commit();

        // Reopened from the recent-apps list: start over from the splash.
        next = openLink("mujipassport://frommuji", Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        // App not running: the splash starts and carries the product to open.
        setMainServiceRunning(false);
        next = openLink("mujipassport://productDetail?janCode=4900000000001", 0);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertEquals("4900000000001", next.getStringExtra("scheme_jan_code"));
    }

    @Test
    public void notificationTapResumesOrStartsTheApp() throws Exception {
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class).putExtra("target", "1-2");

        // The app was closed: the notification opened a new task, the main screen gets the target.
        setTask(1, NotificationActivity.class);
        Intent next = awaitNext(Robolectric.buildActivity(NotificationActivity.class, tap).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1-2", next.getStringExtra("target"));

        // The app is open underneath: its task base comes to the front with the target.
        setTask(3, MainActivity.class);
        next = awaitNext(Robolectric.buildActivity(NotificationActivity.class, tap).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertEquals("1-2", next.getStringExtra("target"));

        // Relaunched from the recent-apps list after the app was closed: the splash.
        setTask(1, NotificationActivity.class);
        Activity fromHistory = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(tap).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)).setup().get();
        assertTrue(fromHistory.isFinishing());
        next = shadowOf(fromHistory).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("target"));
    }
}
