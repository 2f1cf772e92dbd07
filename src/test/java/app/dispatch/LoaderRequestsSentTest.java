/*
 * Checks the POST request each loader builds, without any server answer. sent() takes the live
 * call from the task, cancels it, and flattens the form body plus the request URL into one map.
 * The expected URLs come from api(), which builds them from the app's string resources. Each test
 * starts one request with a handler that does nothing. When a loader object is reused, every
 * sent() cancels that call before the next request method runs.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import app.request.AsyncTaskBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Delivery;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import providers.MultiPurposeHandler;
import restore.RestoreType;

/**
 * What the loaders put on the wire: the endpoint (base URL, the two setting segments, the API
 * name) and the form fields the server reads. The call is cancelled before any answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderRequestsSentTest {

    /**
     * Robolectric supplies the application; the loaders read their strings and preferences from
     * it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The handler does nothing because every call is cancelled before an answer could arrive.
     */
    private final ResponseHandler none = new ResponseHandler() {
        @Override
        public void onSuccess(JSONObject json) {
        }

        @Override
        public void onFailed(String message) {
        }

        @Override
        public void onSuccessWithErrorCode(int code) {
        }
    };

    /** The url ("url") and form fields of the request the task just sent. */
    private static Map<String, String> sent(AsyncTaskBase task) {
        // Every request method must have set task.call by the time it returns; the device-token
        // test polls first for that reason.
        assertNotNull("nothing sent", task.call);
        Request request = task.call.request();
        // Cancelled only after the Request is taken, which stays readable, so no network result
        // ever reaches the handler.
        task.cancel();
        assertEquals("POST", request.method());
        Map<String, String> fields = new HashMap<>();
        // The cast fails the test with a ClassCastException if a loader sent any body other than a
        // form.
        FormBody form = (FormBody) request.body();
        for (int i = 0; i < form.size(); i++) {
            fields.put(form.name(i), form.value(i));
        }
        // The URL is put in after the fields, so a form field literally named "url" would be
        // overwritten here.
        fields.put("url", request.url().toString());
        return fields;
    }

    private String api(int base, String path) {
        // The two middle segments are read by raw resource id rather than by an R constant; the
        // result is base, segment, segment and path, joined with single slashes.
        return context.getString(base) + "/" + context.getString(2131821781) + "/" + context.getString(2131821780) + "/" + path;
    }

    @Test
    public void statusAndAutoLoginRequests() {
        LoginUrlRequest login = new LoginUrlRequest(context);
        // The redirect URL is expected back unchanged in the redirectUrl form field.
        login.sendRedirectUrl("http://127.0.0.1:18080/cart", none);
        Map<String, String> redirect = sent(login);
        assertEquals(api(R.string.url_appserver, "api_login_url_register"), redirect.get("url"));
        assertEquals("http://127.0.0.1:18080/cart", redirect.get("redirectUrl"));

        // The same LoginUrlRequest is reused; the first sent() already cancelled the earlier call,
        // so task.call now holds the status request.
        login.fetchAccountStatus(none);
        assertEquals(api(R.string.url_appserver, "api_account_status"), sent(login).get("url"));
    }

    @Test
    public void deviceTokenGoesOutAfterTheAdIdLookup() throws Exception {
        // "deviceTolen" is the preference key spelled as the loader reads it; both values are
        // expected back as form fields.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("deviceTolen", "fcm-token-1")
                .putString("barcodeNo", "555").commit();
        AccountRepository account = new AccountRepository(context);
        account.updateDeviceToken(none);
        // The ad-ID lookup runs on its own thread, then the request is sent from the main thread.
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to ten seconds, sleeping 20 ms and draining the main looper each round.
        // Under Robolectric the posted send runs only when the looper is idled.
        while (account.call == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Map<String, String> submit = sent(account);
        assertEquals(api(R.string.url_appserver, "api_account_submit"), submit.get("url"));
        assertEquals("fcm-token-1", submit.get("deviceToken"));
        assertEquals("555", submit.get("barcodeNo"));
        assertEquals("2", submit.get("appType"));
    }

    @Test
    public void restoreSendsTheOldIdAndPinWithItsAuthKey() {
        AccountRepository account = new AccountRepository(context);
        // RestoreType.CARD is expected to go out as idType "3", with the id and PIN under the old*
        // field names.
        account.changeBarcodePin(RestoreType.CARD, "1111222233334", "1234", none);
        Map<String, String> restore = sent(account);
        assertEquals(api(R.string.url_appserver, "api_barcode_change"), restore.get("url"));
        assertEquals("3", restore.get("idType"));
        assertEquals("1111222233334", restore.get("oldBarcodeNo"));
        assertEquals("1234", restore.get("oldBarcodePin"));
        // The key is recomputed from the timestamp the request itself carried and the default key
        // resource, so the check does not depend on the clock.
        assertEquals(MultiPurposeHandler.computeAuthKey(Long.parseLong(restore.get("app_timestamp")),
                context.getString(R.string.default_app_auth_key)), restore.get("app_auth_key"));
        // A null restore type must throw IllegalArgumentException; if the call returns normally,
        // the AssertionError fails the test.
        try {
            account.changeBarcodePin(null, "1", "2", none);
            throw new AssertionError("restore without a type was sent");
        } catch (IllegalArgumentException expected) {
            // nothing sent
        }
    }

    @Test
    public void giftsShopsAndFavoriteStoreRequests() {
        GiftLoader gifts = new GiftLoader(context);
        gifts.loadGifts();
        Map<String, String> g = sent(gifts);
        // The gift and shop lists use the base_url_json base; the other endpoints here use
        // url_appserver.
        assertEquals(api(R.string.base_url_json, "gift_api_add"), g.get("url"));
        assertEquals("2", g.get("giftType"));
        assertEquals("1", g.get("activeFlag"));

        ShopLoader shops = new ShopLoader(context);
        // Coordinates and distance are expected in Java's default string form: the double 35.5 as
        // "35.5" and the float 3000f as "3000.0".
        shops.putLocationParams(35.5, 139.25, 3000f);
        shops.load();
        Map<String, String> s = sent(shops);
        assertEquals(api(R.string.base_url_json, "shops_api_add"), s.get("url"));
        assertEquals("35.5", s.get("latitude"));
        assertEquals("139.25", s.get("longitude"));
        assertEquals("3000.0", s.get("dist"));
        assertEquals("0", s.get("mainShopFlag"));
        // A first page with nothing loaded starts at "1".
        assertEquals("1", s.get("start"));

        FavoriteStoreLoader stores = new FavoriteStoreLoader(context);
        stores.fetchShop("S01", none);
        Map<String, String> follow = sent(stores);
        assertEquals(api(R.string.url_appserver, "api_shop_get"), follow.get("url"));
        assertEquals("S01", follow.get("shop_cd"));
        // The codes are expected joined by a comma with no spaces, as "S01,S02".
        stores.fetchShopList(Arrays.asList("S01", "S02"), none);
        Map<String, String> unfollow = sent(stores);
        assertEquals(api(R.string.url_appserver, "api_shops_get"), unfollow.get("url"));
        assertEquals("S01,S02", unfollow.get("shop_list"));
        // On this loader, load() sends the paged list request, asking for 10 items sorted by
        // registration date, newest first.
        stores.load();
        Map<String, String> list = sent(stores);
        assertEquals(api(R.string.url_appserver, "api_favorite_store"), list.get("url"));
        assertEquals("10", list.get("num"));
        assertEquals("regdate_desc", list.get("sort_key"));
    }

    @Test
    public void deliverySubmitCarriesTheEditedQuantitiesInOrder() throws Exception {
        ArrayList<Delivery> edited = new ArrayList<>();
        // Each Delivery is parsed from JSON. The second one's qty is then changed from 1 to 5, so
        // the test can tell that the edited value is sent rather than the parsed one.
        for (String json : new String[] {"{\"jan\":\"4901\",\"qty\":2,\"add_date\":\"20260101\"}", "{\"jan\":\"4902\",\"qty\":1,\"add_date\":\"20260102\"}"}) {
            Delivery d = new Delivery();
            d.fromJson(new JSONObject(json));
            edited.add(d);
        }
        edited.get(1).setQuantity(5);
        DeliveryListLoader loader = new DeliveryListLoader(context);
        loader.submitDeliveries(edited, none);
        Map<String, String> post = sent(loader);
        assertEquals(api(R.string.url_appserver, "api_items_post"), post.get("url"));
        // All deliveries travel in one form field as a JSON array string, with sequence_no
        // numbered from 1 in list order.
        JSONArray items = new JSONArray(post.get("items"));
        assertEquals(2, items.length());
        assertEquals("4901", items.getJSONObject(0).getString("jan"));
        assertEquals(2, items.getJSONObject(0).getInt("qty"));
        assertEquals(1, items.getJSONObject(0).getInt("sequence_no"));
        assertEquals(5, items.getJSONObject(1).getInt("qty"));
        assertEquals(2, items.getJSONObject(1).getInt("sequence_no"));
        assertEquals("20260102", items.getJSONObject(1).getString("add_date"));
        // The submit carries no page field but does carry a timestamp.
        assertFalse(post.containsKey("page"));
        assertTrue(post.containsKey("app_timestamp"));
    }
}
