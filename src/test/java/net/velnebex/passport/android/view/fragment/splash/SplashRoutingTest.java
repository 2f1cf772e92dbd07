package net.velnebex.passport.android.view.fragment.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import app.passport.callback.ResponseCallback;

import net.velnebex.passport.android.AgreementActivity;
import net.velnebex.passport.android.IntroductionActivity;
import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.SplashActivity;
import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.view.activity.MaintenanceActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The routing decisions of the splash: the answers SplashCallback parses and the screen that
 * SplashFragment.proceed opens next. The splash is only created (no view yet), so it sends no
 * request of its own; each step is driven with the answer the server would give.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    private ActivityController<SplashActivity> controller;

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private SplashFragment startSplash(Intent intent) {
        if (controller != null) {
            controller.destroy();
        }
        controller = Robolectric.buildActivity(SplashActivity.class, intent).create();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        return (SplashFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SplashFragment");
    }

    /** Status check passed, then the master list answers with the given JSON (as ResponseTask hands it on). */
    private static void answerStatusAndMasterList(SplashFragment fragment, String masterListJson) throws Exception {
        new SplashCallback(fragment, 1).onSuccess(new JSONObject());
        assertNotNull("status ok must request the master list", SplashFragment.getMasterList(fragment));
        new ResponseCallback(27, SplashFragment.getMasterList(fragment)).onSuccess(new JSONObject(masterListJson));
    }

    private Intent proceedAndGetNext() {
        SplashFragment fragment = (SplashFragment) controller.get().getSupportFragmentManager().findFragmentByTag("SplashFragment");
        new SplashTask(fragment, 1).run();
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void maintenanceResultCodeOpensMaintenanceScreen() throws Exception {
        prefs().edit().putString("barcodeNo", "1234567890123").commit();
        SplashFragment fragment = startSplash(new Intent());
        answerStatusAndMasterList(fragment, "{\"resultCode\":40001,\"count\":1,\"masterList\":[{\"masterCategory\":\"config\","
                + "\"List\":[{\"Code\":\"maintenance\",\"option1\":\"Closed for works\",\"option2\":\"http://127.0.0.1/info\"}]}]}");
        assertEquals(40001, SplashFragment.getResultCode(fragment));

        Intent next = proceedAndGetNext();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        GeneralItem item = next.getParcelableExtra("KEY_MAINTENANCE_ITEM");
        assertEquals("Closed for works", item.getOption1());
        assertEquals("http://127.0.0.1/info", item.getOption2());
    }

    @Test
    public void registrationTermsAndTargetPickTheNextScreen() throws Exception {
        String masterList = "{\"resultCode\":0,\"count\":2,\"masterList\":["
                + "{\"masterCategory\":\"terms_of_use\",\"List\":[{\"Code\":\"mujipassport\",\"option1\":\"3\",\"option2\":\"20240401\",\"option3\":\"New terms\"}]},"
                + "{\"masterCategory\":\"config\",\"List\":[{\"Code\":\"maintenance\",\"option1\":\"not now\"}]}]}";

        // Not registered: the introduction, even though a maintenance item is listed (code 0).
        SplashFragment fragment = startSplash(new Intent());
        answerStatusAndMasterList(fragment, masterList);
        assertEquals(IntroductionActivity.class.getName(), proceedAndGetNext().getComponent().getClassName());

        // Registered, accepted terms older than the list: forced agreement with the new terms.
        prefs().edit().putString("barcodeNo", "1234567890123")
                .putString("mujiPassportTermOfUseVersion", "2")
                .putString("mujiPassportTermOfUseApplyDate", "20230101").commit();
        fragment = startSplash(new Intent());
        answerStatusAndMasterList(fragment, masterList);
        Intent next = proceedAndGetNext();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("forcedAgreement", false));
        assertTrue(next.getBooleanExtra("needsShowForcedAgreementDialog", false));
        GeneralList terms = next.getParcelableExtra("generalList");
        assertEquals("3", terms.getMujiPassportItem().getOption1());

        // Registered with the current terms, started from a push: the main screen with its target.
        prefs().edit().putString("mujiPassportTermOfUseVersion", "3")
                .putString("mujiPassportTermOfUseApplyDate", "20240401").commit();
        fragment = startSplash(new Intent().putExtra("target", "1-3"));
        answerStatusAndMasterList(fragment, masterList);
        next = proceedAndGetNext();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1-3", next.getStringExtra("target"));
    }
}
