package net.velnebex.passport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velnebex.passport.android.model.GeneralItem;
import net.velnebex.passport.android.view.activity.MaintenanceActivity;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;
import net.velnebex.passport.android.view.fragment.veldaVel.VeldaVelAgreementFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its launcher against the backend stand-in: the splash runs its start-up
 * calls and routes a new user to the introduction and a registered user to the main screen. It
 * prints what each screen shows (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherTest {

    private BackendServer server;
    private Context app;

    @Before
    public void startBackend() {
        app = RuntimeEnvironment.getApplication();
        server = MainTabs.startServer();
    }

    @After
    public void stopBackend() {
        MainTabs.stop(server);
    }

    @Test
    public void newUserReachesTheIntroduction() {
        Intent next = launchAndFollowSplash();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(IntroductionActivity.class, next).setup().get());
    }

    /** A member registered and agreed on this device. */
    private Map<String, String> registered() {
        Map<String, String> member = server.addMember();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("barcodeNo", member.get("barcodeNo"))
                .putString("app_auth_key", member.get("app_auth_salt"))
                .putBoolean("isAgree", true)
                .commit();
        return member;
    }

    @Test
    public void maintenanceSendsTheUserToTheMaintenanceScreenUntilItEnds() {
        registered();
        server.setMaintenance(true);
        Intent next = launchAndFollowSplash();
        assertEquals(MaintenanceActivity.class.getName(), next.getComponent().getClassName());
        GeneralItem item = next.getParcelableExtra("KEY_MAINTENANCE_ITEM");
        assertEquals("Maintenance in progress", item.getOption1());
        assertEquals("http://127.0.0.1:18080/maintenance", item.getOption2());
        // the maintenance screen shows the item and the card number; back leaves the app
        MaintenanceActivity maintenance = Robolectric.buildActivity(MaintenanceActivity.class, next).setup().get();
        show(maintenance);
        assertEquals("Maintenance in progress", ((TextView) maintenance.findViewById(R.id.maintenanceTitle)).getText().toString());
        String barcode = PreferenceManager.getDefaultSharedPreferences(app).getString("barcodeNo", "");
        assertEquals(barcode.substring(0, 4) + " " + barcode.substring(4, 8) + " " + barcode.substring(8, 12) + " " + barcode.substring(12),
                ((TextView) maintenance.findViewById(R.id.cardNumber)).getText().toString());
        maintenance.onBackPressed();
        assertTrue(maintenance.isFinishing());

        server.setMaintenance(false);
        assertEquals(MainActivity.class.getName(), launchAndFollowSplash().getComponent().getClassName());
    }

    @Test
    public void registeredUserReachesTheMainScreen() {
        Map<String, String> member = registered();
        Intent next = launchAndFollowSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the splash's signed app-auth-key answer was accepted: the device holds the new key
        assertNotEquals(member.get("app_auth_salt"),
                PreferenceManager.getDefaultSharedPreferences(app).getString("app_auth_key", ""));
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(Duration.ofSeconds(2));
        show(main);
    }

    /**
     * A pay member whose accepted pay terms are older than the server's, started from a push: the
     * pay terms in forced mode ask to read the new terms; Agree stores their version and opens the
     * push's target; the next start goes to the main screen.
     */
    @Test
    public void aPayMemberWithOlderPayTermsAgreesToTheNewOnesFirst() {
        registered();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("payUUID", new uuid.PayUuidUtil().encodeUuid("UUID-TERMS"))
                .putString("mujiVeldaVelTermOfUseVersion", "0").commit();
        Intent next = launchAndFollowSplash(new Intent().putExtra("target", "1-3"));
        assertEquals(ModalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VeldaVelAgreementFragment.class, next.getSerializableExtra("fragmentClass"));
        ModalActivity terms = Robolectric.buildActivity(ModalActivity.class, next).setup().get();
        settle(Duration.ofMillis(100));
        assertTrue(MainTabs.alertMessages(terms).contains("The pay terms were updated."));
        terms.findViewById(R.id.passport_pay_agreement_check_box).performClick();
        terms.findViewById(R.id.passport_pay_agreement_button).performClick();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("mujiVeldaVelTermOfUseVersion", ""));
        Intent main = shadowOf(terms).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1-3", main.getStringExtra("target"));
        assertEquals(MainActivity.class.getName(), launchAndFollowSplash().getComponent().getClassName());
    }

    private Intent launchAndFollowSplash() {
        return launchAndFollowSplash(new Intent());
    }

    /** Starts the launcher activity (with the given extras) and waits for the screen the splash opens after its calls. */
    private Intent launchAndFollowSplash(Intent extras) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        show(splash);
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            settle(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash opened no screen", next);
        System.out.println("[start] the splash opens " + next.getComponent().getShortClassName());
        return next;
    }

    /** Lets the app's background requests answer and runs what they post to the main thread. */
    private static void settle(Duration step) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(step);
    }

    private static void show(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[screen] " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
