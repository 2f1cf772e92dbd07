package net.velnebex.passport.android.view.fragment.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;


import androidx.fragment.app.Fragment;

import app.dialog.DialogClickListener;
import app.dispatch.MasterList;
import app.image.ResponseTask;
import app.messaging.CallDispatcher;
import app.passport.callback.ResponseCallback;
import app.response.ResponseState;

import net.velnebex.passport.android.AgreementActivity;
import net.velnebex.passport.android.IntroductionActivity;
import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.SplashActivity;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.model.GeneralList;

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

    /** The master list's (verified) answer, handed on by the request layer as for a real load. */
    private static void deliverMasterList(MasterList list, String body) {
        ResponseState state = new ResponseState(list.params, new ResponseCallback(27, list), list, list.getUrl(), false);
        new ResponseTask(new CallDispatcher(null, null, state, list.context, 8), true, 200, body).run();
    }

    /** Status check passed, then the master list answers with the given JSON. */
    private static void answerStatusAndMasterList(SplashFragment fragment, String masterListJson) {
        new SplashCallback(fragment, 1).onSuccess(new JSONObject());
        assertNotNull("status ok must request the master list", SplashFragment.getMasterList(fragment));
        deliverMasterList(SplashFragment.getMasterList(fragment), masterListJson);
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

    @Test
    public void startupCheckAnswersSetKeyVersionUpDialogAndWipe() throws Exception {
        prefs().edit().putString("barcodeNo", "1234567890123").putBoolean("isAgree", true).commit();
        SplashFragment fragment = startSplash(new Intent());

        // The app-auth answer's salt becomes the stored app_auth_key.
        new SplashCallback(fragment, 0).onSuccess(new JSONObject("{\"app_auth_salt\":\"salt-42\"}"));
        assertEquals("salt-42", prefs().getString("app_auth_key", ""));

        // Status 201 after agreeing: a dialog that cannot be cancelled, and the checks stop there;
        // its button closes the app.
        new SplashCallback(fragment, 1).onSuccessWithErrorCode(201);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        AlertDialogFragment dialog = null;
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertDialogFragment) {
                dialog = (AlertDialogFragment) f;
            }
        }
        assertNotNull(dialog);
        assertFalse(dialog.isCancelable());
        assertNull(SplashFragment.getMasterList(fragment));
        new DialogClickListener(0, dialog).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(controller.get().isFinishing());

        // A required version above the installed one (1.0.0) flags the version-up; the same one
        // clears it.
        fragment = startSplash(new Intent());
        answerStatusAndMasterList(fragment, "{\"count\":1,\"masterList\":[{\"masterCategory\":\"config\","
                + "\"List\":[{\"Code\":\"requiedversion\",\"option1\":\"1.0.1\"}]}]}");
        assertTrue(MujiApplication.instance.lifecycleRegistered);
        deliverMasterList(SplashFragment.getMasterList(fragment), "{\"count\":1,\"masterList\":[{\"masterCategory\":\"config\","
                + "\"List\":[{\"Code\":\"requiedversion\",\"option1\":\"1.0.0\"}]}]}");
        assertFalse(MujiApplication.instance.lifecycleRegistered);

        // Session 201 after agreeing: every stored preference goes, so the user starts anew.
        new SplashCallback(fragment, 3).onSuccessWithErrorCode(201);
        assertFalse(prefs().contains("barcodeNo"));
        assertFalse(prefs().contains("app_auth_key"));
        assertFalse(prefs().contains("isAgree"));
        assertEquals(IntroductionActivity.class.getName(), proceedAndGetNext().getComponent().getClassName());
    }
}
