/*
 * Starts MainActivity with a push "target" extra and examines the membership card fragment. The
 * fragment is found as the primary navigation fragment of hostFragment's child manager. setUp
 * clears the static MainActivity.currentTab and stores a barcode number, and tearDown clears the
 * tab again. The first test feeds account JSON straight into onSuccess, and the chart test makes a
 * purchase on a BackendServer. The push test drains the recorded starts to find the screen opened
 * on top.
 */
package net.velnebex.passport.android.view.fragment.membershipcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.StartTestSupport;
import net.velnebex.passport.android.dialog.AlertDialogFragment;
import net.velnebex.passport.android.fragment.other.CouponFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/**
 * The membership card tab: the stored card number as text and barcode once the account answers,
 * and the screens a push target opens on top of the card.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipCardScreenTest {

    @Before
    public void setUp() {
        // currentTab is static, so it is reset before each start to keep one test's tab from
        // steering the next.
        MainActivity.currentTab = null;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("barcodeNo", "1234567890123").commit();
    }

    @After
    public void tearDown() {
        MainActivity.currentTab = null;
    }

    private static MainActivity startMainWithTarget(String target) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", target)).setup().get();
        // idleFor runs main-looper tasks posted with delays of up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /**
     * Pops recorded starts until one names className; skipped intents are discarded, and null
     * means none matched.
     */
    private static Intent nextScreen(MainActivity main, String className) {
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && className.equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void cardShowsStoredNumberAndBarcodeFromTheAccountAnswer() throws Exception {
        // An earlier account answer is cached (a failed refresh shows it instead of an error).
        StartTestSupport.cacheAccount("{\"nickName\":\"Ann\",\"stageCd\":\"010\"}");
        MainActivity main = startMainWithTarget("1-1");
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.hostFragment).getChildFragmentManager().getPrimaryNavigationFragment();
        // Target "1-1" opens the membership card tab.
        assertTrue(page instanceof MembershipCardFragment);
        MembershipCardFragment card = (MembershipCardFragment) page;

        card.onSuccess(new JSONObject("{\"nickName\":\"Ann\",\"totalMile\":1200,\"nextGiftMile\":3000,\"stageCode\":\"010\"}"));
        // The stored "1234567890123" is shown in groups of four: 1234 5678 9012 3.
        assertEquals("1234 5678 9012 3", ((TextView) card.getView().findViewById(R.id.barCodeText)).getText().toString());
        ImageView barcode = card.getView().findViewById(R.id.barCodeImage);
        assertTrue(barcode.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) barcode.getDrawable()).getBitmap());

        // A stage-up to a new stage shows the stage-up alert once and remembers the stage.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("satageCode", "010").putString("satageUp", "0").commit();
        // stageCd "020" differs from the stored "010", so the stage-up alert is built from
        // stageName.
        card.onSuccess(new JSONObject("{\"stageCd\":\"020\",\"stageName\":\"Silver\",\"stageUp\":1}"));
        // Running pending transactions adds the alert fragment before the fragment list is
        // scanned.
        card.getParentFragmentManager().executePendingTransactions();
        AlertDialogFragment alert = null;
        for (Fragment f : card.getParentFragmentManager().getFragments()) {
            // Matching on the message argument picks the stage-up alert among any other alert
            // fragments.
            if (f instanceof AlertDialogFragment && "Your stage is now Silver.".equals(f.getArguments().getString("message"))) {
                alert = (AlertDialogFragment) f;
            }
        }
        assertNotNull(alert);
        // The new stage is remembered, and satageUp turns to "1".
        assertEquals("020", PreferenceManager.getDefaultSharedPreferences(main).getString("satageCode", ""));
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main).getString("satageUp", ""));
    }

    @Test
    public void chartMeasuresTheMilesOfTheTillsPurchasesFromTheStageStartToTheNextGiftMark() {
        backend.BackendServer server = net.velnebex.passport.android.view.fragment.myshop.MainTabs.startServer();
        try {
            String barcode = net.velnebex.passport.android.view.fragment.myshop.MainTabs.register(server).get("barcodeNo");
            // 12 diffusers (59,880): 598 miles, second stage 500 to the gift at 1500
            server.purchase(barcode, "0001", null, "4550000000042", 12);
            MainActivity main = startMainWithTarget("1-1");
            // the ring the card's chart view draws (its GL frames don't run here): 98 of the stage's 1000
            app.chart.PieChartView ring = MembershipCardFragment.getPieChartView((MembershipCardFragment) main.getSupportFragmentManager()
                    .findFragmentById(R.id.hostFragment).getChildFragmentManager().getPrimaryNavigationFragment());
            // Waits until the ring's stage span reaches 1000, that is 1500 - 500, since the
            // account loads from the server. Progress is then 598 - 500 = 98.
            net.velnebex.passport.android.view.fragment.myshop.MainTabs.await(() -> ring.segmentMile == 1000);
            assertEquals(98, ring.progressMile);
            assertEquals(500, ring.baseMile);
        } finally {
            MainTabs.stop(server);
        }
    }

    @Test
    public void pushTargetsOpenTheirScreenOverTheCard() {
        // 1-3: the mile history web page.
        Intent web = nextScreen(startMainWithTarget("1-3"), WebViewActivity.class.getName());
        assertNotNull(web);
        String url = web.getStringExtra("web_view_url");
        assertNotNull(url);
        // The URL is passed as the failure message so that a mismatch shows it.
        assertTrue(url, url.contains(RuntimeEnvironment.getApplication().getString(R.string.csd_push_email_mile_history)));

        // 1-2: the coupons in the modal.
        MainActivity.currentTab = null;
        Intent modal = nextScreen(startMainWithTarget("1-2"), ModalActivity.class.getName());
        assertNotNull(modal);
        // The modal is told which fragment to host through its "fragmentClass" extra.
        assertEquals(CouponFragment.class, modal.getSerializableExtra("fragmentClass"));
    }
}
