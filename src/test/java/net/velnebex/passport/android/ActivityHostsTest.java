/*
 * Builds each host activity with Robolectric from an explicit Intent and checks what it shows,
 * what it starts next and whether it finishes. ModalActivity is checked for its fragment nesting,
 * header cart button, back and close handling, and recreation; StoreFollowActivity,
 * AppleLoginActivity and RestartActivity are checked for the activity each starts and whether it
 * finishes. Started activities are read back from the shadow's queue of next started intents
 * instead of being launched.
 */
package net.velnebex.passport.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import net.velnebex.passport.android.fragment.common.ModalBaseFragment;
import net.velnebex.passport.android.fragment.web.CartWebFragment;
import net.velnebex.passport.android.view.fragment.hamburger.UserSettingsFragment;
import net.velnebex.passport.android.view.fragment.intro.IntroStoreFollowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host activities: the modal that shows the page named by its fragmentClass extra, the
 * registration's last step that hands over to the main screen, and the restart after a language
 * change.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityHostsTest {

    @Test
    public void modalShowsTheRequestedPageAndCloses() {
        // fragmentClass names the page class as a Serializable extra, and other extras such as
        // from reach the page as its arguments.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class)
                .putExtra("fragmentClass", UserSettingsFragment.class).putExtra("from", "test");
        ModalActivity modal = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        // Idling runs the fragment transactions posted to the main looper, so the page exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is nested: a ModalBaseFragment tagged ModalActivity holds it in its child
        // fragment manager at fragment_container.
        Fragment host = modal.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        assertTrue(host instanceof ModalBaseFragment);
        Fragment page = host.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(page instanceof UserSettingsFragment);
        assertEquals("test", page.getArguments().getString("from"));

        // The header's cart button opens the cart page in a modal for result.
        modal.findViewById(R.id.header_global_cart).performClick();
        ShadowActivity.IntentForResult cart = shadowOf(modal).getNextStartedActivityForResult();
        assertEquals(BaseActivity.REQUEST_CODE_SHOW_CART, cart.requestCode);
        // The cart modal is told its page the same way, through the fragmentClass extra.
        assertEquals(CartWebFragment.class, cart.intent.getSerializableExtra("fragmentClass"));

        // While a page blocks it, back does nothing; otherwise back on the only page closes.
        modal.backPressEnabled = false;
        modal.onBackPressed();
        assertFalse(modal.isFinishing());
        modal.backPressEnabled = true;
        modal.onBackPressed();
        assertTrue(modal.isFinishing());

        // The close button closes too.
        ModalActivity other = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        // The close button is looked up by raw id.
        other.findViewById(2131296467).performClick();
        assertTrue(other.isFinishing());

        // The variant used for outside pages closes when the user comes back to it.
        ActivityController<OnRestartCloseModalActivity> returning = Robolectric.buildActivity(OnRestartCloseModalActivity.class,
                new Intent(intent).setClass(RuntimeEnvironment.getApplication(), OnRestartCloseModalActivity.class)).setup();
        assertFalse(returning.get().isFinishing());
        // Driving the controller through pause, stop and restart reaches onRestart, which finishes
        // this variant; after setup alone it stays open.
        returning.pause().stop().restart();
        assertTrue(returning.get().isFinishing());
    }

    @Test
    public void recreatedModalKeepsOnePageAndBackStillCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModalActivity.class)
                .putExtra("fragmentClass", UserSettingsFragment.class);
        ActivityController<ModalActivity> controller = Robolectric.buildActivity(ModalActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate tears down and rebuilds the activity; the checks below show the page is
        // restored and not added a second time: one top-level fragment and one child back-stack
        // entry.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ModalActivity modal = controller.get();
        assertEquals(1, modal.getSupportFragmentManager().getFragments().size());
        Fragment host = modal.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        assertEquals(1, host.getChildFragmentManager().getBackStackEntryCount());
        // With a single back-stack entry, back finishes the activity instead of popping a page.
        modal.onBackPressed();
        assertTrue(modal.isFinishing());
    }

    @Test
    public void appleLoginWithoutAFlowClosesOnBack() {
        // Built with no Intent, so no login flow is under way.
        AppleLoginActivity apple = Robolectric.buildActivity(AppleLoginActivity.class).setup().get();
        apple.onBackPressed();
        assertTrue(apple.isFinishing());
    }

    @Test
    public void storeFollowStartButtonOpensMainWithFirstTab() {
        // the payment-use appeal was seen already: no new-download appeal before the main screen
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isFirstViewPayUseAppeal", true).commit();
        // target is copied unchanged into the main screen's Intent, as asserted below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreFollowActivity.class).putExtra("target", "1-3");
        StoreFollowActivity activity = Robolectric.buildActivity(StoreFollowActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IntroStoreFollowFragment);

        // The click starts MainActivity and finishes this one; the -1 default below shows up only
        // if FIRST_BOTTOM_NAVIGATION is missing.
        activity.findViewById(R.id.intro_store_follow_start_up_app_button).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1-3", main.getStringExtra("target"));
        // No store nearby: My Shop first.
        assertEquals(MainActivity.MainTab.MY_SHOP.getIndex(), main.getIntExtra("FIRST_BOTTOM_NAVIGATION", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartStartsTheAppAnewFromTheSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestartActivity.class).putExtra("RestartActivity.main_pid", 4242);
        // create alone suffices: the splash is already queued and the activity finishing after
        // onCreate.
        RestartActivity restart = Robolectric.buildActivity(RestartActivity.class, intent).create().get();
        Intent splash = shadowOf(restart).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // NEW_TASK with CLEAR_TASK clears the existing task, so the splash starts as the only
        // activity in it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.getFlags());
        assertTrue(restart.isFinishing());
    }
}
