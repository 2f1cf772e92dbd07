/*
 * Drives AccountRepository, GiftLoader and AsyncTaskBase against a BackendServer that is started
 * before each test and passed to MainTabs.stop after it. Every callback, from the account handler
 * or the gift listener, appends one line to the shared heard list. await polls that list while
 * idling the Robolectric main looper, so answers posted to the main thread get delivered. Tests
 * read the entries by index in arrival order, which is why each request is awaited before the next
 * one starts.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.dispatch.AccountRepository;
import app.dispatch.GiftLoader;
import app.dispatch.ResponseHandler;
import app.support.CommonUtils;

import backend.BackendServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Gift;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import providers.MultiPurposeHandler;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/**
 * Requests and answers over the real transport: form POST to the backend stand-in, signed answer
 * checked, code-0 answers cached for the synchronous readers; a key mismatch and a 404 fail.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRoundTripTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Ordered log of every callback from both listeners; await counts its entries and the tests
     * compare them by index, e.g. index 0 for the account answer and index 1 for the gifts or the
     * unknown route.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Turns each outcome into one text line: success carries the answer's barcodeNo (optString
     * gives an empty string if it is absent), failure carries the message, and
     * onSuccessWithErrorCode gives "code " plus the number.
     */
    private final ResponseHandler handler = new ResponseHandler() {
        @Override
        public void onSuccess(JSONObject json) {
            heard.add("success " + json.optString("barcodeNo"));
        }

        @Override
        public void onFailed(String message) {
            heard.add("failed " + message);
        }

        @Override
        public void onSuccessWithErrorCode(int code) {
            heard.add("code " + code);
        }
    };
    private BackendServer server;

    @Before
    public void startServer() throws InterruptedException {
        // Port 18080 is what the app's URLs name.
        server = net.velnebex.passport.android.view.fragment.hamburger.SideModal.backendOn18080(context.getString(R.string.app_auth_key));
    }

    @After
    public void stopServer() {
        MainTabs.stop(server);
    }

    /**
     * Polls every 20 ms for up to 10 seconds and idles the main looper each round so callbacks
     * queued there run. The exact count is asserted with heard as the message, so an extra
     * callback fails the test as well as a missing one.
     */
    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (heard.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(heard.toString(), count, heard.size());
    }

    @Test
    public void registeredMemberGetsItsSignedAccountAndGifts() throws Exception {
        Map<String, String> member = server.addMember();
        // The stored barcodeNo and app_auth_key must belong to a member the server issued; the key
        // is set to that member's app_auth_salt, and commit writes it before the repository reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", member.get("barcodeNo"))
                .putString("app_auth_key", member.get("app_auth_salt")).commit();
        AccountRepository account = new AccountRepository(context);
        // Nothing is cached before the first request, so the non-null fetch after the answer shows
        // that the request stored it.
        assertNull(account.fetchAccount());
        account.requestWithCallback(handler, true);
        await(1);
        assertEquals("success " + member.get("barcodeNo"), heard.get(0));
        // The answer was cached: the synchronous reader sees it.
        assertNotNull(new AccountRepository(context).fetchAccount());

        List<Gift> gifts = new ArrayList<>();
        GiftLoader loader = new GiftLoader(context);
        // listener is a public field that must be set before loadGifts; each of its three
        // callbacks appends a different line, so heard.get(1) tells which one fired.
        loader.listener = new app.dispatch.GiftListener() {
            @Override
            public void onLoadFailed() {
                heard.add("gifts failed");
            }

            @Override
            public void onGiftsLoaded(ArrayList list) {
                gifts.addAll(list);
                heard.add("gifts");
            }

            @Override
            public void onCancel() {
                heard.add("gifts code");
            }
        };
        loader.loadGifts();
        await(2);
        assertEquals("gifts", heard.get(1));
        // A non-empty list whose first gift has a title shows that the answer was parsed into Gift
        // objects.
        assertTrue(gifts.size() > 0);
        assertTrue(gifts.get(0).getTitle().length() > 0);
    }

    @Test
    public void aKeyTheServerDidNotIssueAndUnknownRoutesFail() throws Exception {
        server.addMember();
        // The server never issued this key, so the answer fails its check and onFailed receives
        // the message compared below.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_auth_key", "not-issued").commit();
        new AccountRepository(context).requestWithCallback(handler, true);
        await(1);
        assertEquals("failed HMAC\u691c\u8a3c\u304c\u5931\u6557\u3057\u307e\u3057\u305f\u3002", heard.get(0));
        // The failed answer is not cached.
        assertNull(new AccountRepository(context).fetchAccount());

        // MultiPurposeHandler.create is called with the context before its default parameters are
        // built for the raw request below.
        MultiPurposeHandler.create(context);
        new AsyncTaskBase(context).sendRequest(CommonUtils.joinPath(context.getString(R.string.url_appserver), "no_such_api"),
                handler, MultiPurposeHandler.buildDefaultParams(), true);
        await(2);
        // Only the "failed " prefix is checked, not the message text.
        assertTrue(heard.get(1), heard.get(1).startsWith("failed "));
    }
}
