/*
 * Checks two web pages of WebViewActivity. In the first test the header's cart button starts a
 * modal for result, and that modal loads the shopping cart URL under url_top. When its result
 * comes back, the page resets MujiApplication.pinpointReady and tells every listener in the static
 * MujiApplication.cartListeners the cart state. The test records those states through its own
 * listener, added in setUp and removed in tearDown. The second test checks that the
 * multiple-choice intent loads the product page for a JAN and that its close button finishes the
 * activity.
 */
package net.velnebex.passport.android.fragment.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import listeners.CartListener;

import net.velnebex.passport.android.BaseActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.fragment.common.WebTestKit;
import net.velnebex.passport.android.view.activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The cart web page opened by the header's cart button, with the result of that modal reaching
 * the page through BaseActivity; the multiple-choice product page by JAN.
 */
@RunWith(RobolectricTestRunner.class)
public class CartAndProductWebTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Collects every cart state the app reports to the listeners, in order.
     */
    private final List<Boolean> cartStates = new ArrayList<>();
    /**
     * Kept in a field so tearDown removes the same instance that setUp added.
     */
    private final CartListener badge = cartStates::add;

    @Before
    public void setUp() {
        WebTestKit.autoLoginDoneToday(context);
        // cartListeners is static, so it outlives the test; tearDown removes the listener so later
        // tests do not feed this list.
        MujiApplication.cartListeners.add(badge);
    }

    @After
    public void tearDown() {
        MujiApplication.cartListeners.remove(badge);
    }

    private static String loadedUrl(Fragment page) {
        // Robolectric's WebView shadow returns the last URL passed to loadUrl, or null if none
        // was.
        return shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void cartButtonOpensCartPageAndItsCloseRefreshesTheBadge() {
        Intent pageIntent = WebViewActivity.createIntent(context, "https://example.test/info/123", null, null);
        // setup() runs create, start and resume, so the header and its buttons exist.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, pageIntent).setup().get();
        // Runs pending main-thread work, such as adding the page fragment.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.header_global_cart).performClick();
        // The cart button starts its modal for a result, with request code REQUEST_CODE_SHOW_CART
        // and CartWebFragment as the page class.
        ShadowActivity.IntentForResult cart = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BaseActivity.REQUEST_CODE_SHOW_CART, cart.requestCode);
        assertEquals(CartWebFragment.class, cart.intent.getSerializableExtra("fragmentClass"));

        // Opens the modal from the very intent the cart button built.
        ModalActivity modal = WebTestKit.openModal(cart.intent);
        String loaded = loadedUrl(WebTestKit.modalPage(modal));
        assertTrue(loaded, loaded.startsWith(context.getString(R.string.url_top)));
        // The cart URL is url_top followed by a slash and url_shopping_cart.
        assertTrue(loaded, loaded.endsWith("/" + context.getString(R.string.url_shopping_cart)));
        modal.findViewById(R.id.action_close).performClick();
        assertTrue(modal.isFinishing());

        // The cart modal's result comes back to the page, which reads the cart state (nothing
        // cached: no cart) and tells the badge listeners.
        MujiApplication.pinpointReady = true;
        // Delivers the cart modal's cancelled result to the page activity, as if the cart had
        // closed.
        shadowOf(activity).receiveResult(cart.intent, Activity.RESULT_CANCELED, null);
        assertEquals(false, MujiApplication.pinpointReady);
        // With nothing cached there is no cart, so the listeners receive false.
        assertTrue(cartStates.contains(false));
    }

    @Test
    public void multipleChoicePageLoadsProductByJan() {
        Intent intent = WebViewActivity.createMultipleChoiceIntent(context, "4901234567894", "Pen");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page fragment is added under the tag "WebViewActivity".
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("WebViewActivity");
        assertTrue(page instanceof MultipleChoiceProductWebFragment);
        String loaded = loadedUrl(page);
        assertTrue(loaded, loaded.startsWith(context.getString(R.string.url_top)));
        // The URL ends with url_multiple_choice formatted with the JAN.
        assertTrue(loaded, loaded.endsWith(context.getString(R.string.url_multiple_choice, "4901234567894")));
        activity.findViewById(R.id.action_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
