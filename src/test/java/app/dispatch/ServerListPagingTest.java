/*
 * Drives a FavoriteStoreLoader through its paging rules. load() sends a page, start() reads that
 * page's start field, and answers are fed through a ResponseCallback wrapped around the loader.
 * The recording LoadCallback maps onSuccess to "page", onLoaded to "cache" and onCancel to
 * "cancel", so heard shows which path each answer took. Paging state lives in the loader's items,
 * hasMore and call fields, which the tests read directly.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.passport.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.model.FavoriteStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Paged lists (here the favorite stores): "start" follows the items held, the answer's
 * count ends paging, a non-zero code cancels and an answer without the list asks for the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerListPagingTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> heard = new ArrayList<>();
    /**
     * Set on each loader before any answer arrives, so every path is recorded.
     */
    private final LoadCallback callback = new LoadCallback() {
        @Override
        public void onCancel() {
            heard.add("cancel");
        }

        @Override
        public void onLoaded(ServerListLoader loader) {
            heard.add("cache");
        }

        @Override
        public void onSuccess(JSONObject json) {
            heard.add("page");
        }
    };

    private static String start(ServerListLoader loader) {
        okhttp3.FormBody form = (okhttp3.FormBody) loader.call.request().body();
        // The call is cancelled once its body is read so nothing reaches a server. The method
        // returns null if the form has no start field.
        loader.cancel();
        for (int i = 0; i < form.size(); i++) {
            if (form.name(i).equals("start")) {
                return form.value(i);
            }
        }
        return null;
    }

    private static String shops(String... codes) {
        StringBuilder b = new StringBuilder("[");
        for (String c : codes) {
            // A comma is added only after the opening bracket is followed by something, which
            // keeps the array valid; shops("A", "B") gives two objects named "Shop A" and "Shop
            // B".
            b.append(b.length() > 1 ? "," : "").append("{\"shop_cd\":\"").append(c).append("\",\"shop_name\":\"Shop ").append(c).append("\"}");
        }
        return b.append("]").toString();
    }

    @Test
    public void pagesFollowTheItemsHeldUntilTheCountIsReached() throws Exception {
        FavoriteStoreLoader loader = new FavoriteStoreLoader(context);
        loader.callback = callback;
        loader.load();
        // Nothing is held on the first page, so start is 1.
        assertEquals("1", start(loader));
        ResponseCallback answer = new ResponseCallback(27, loader);
        answer.onSuccess(new JSONObject("{\"resultCode\":0,\"count\":3,\"shops\":" + shops("A", "B") + "}"));
        assertEquals("[page]", heard.toString());
        assertEquals(2, loader.items.size());
        assertEquals("Shop B", ((FavoriteStore) loader.loadItems().get(1)).getShopName());
        // Two items held against a count of 3 leaves more to load.
        assertTrue(loader.hasMore);

        loader.load();
        // start is the number of items held plus one: 2 held gives 3.
        assertEquals("3", start(loader));
        answer.onSuccess(new JSONObject("{\"resultCode\":0,\"count\":3,\"shops\":" + shops("C") + "}"));
        assertEquals(3, loader.items.size());
        // Three items held now equals the count of 3, so paging ends.
        assertFalse(loader.hasMore);
        // After the last page nothing more is sent.
        okhttp3.Call last = loader.call;
        loader.load();
        // load() sends nothing once hasMore is false, so the call field still holds the same
        // object.
        assertSame(last, loader.call);

        // A fresh first page replaces the list.
        FavoriteStoreLoader again = new FavoriteStoreLoader(context);
        again.callback = callback;
        // An answer delivered to a fresh loader fills its list, here with one shop; with no count
        // in the answer, hasMore ends up false.
        new ResponseCallback(27, again).onSuccess(new JSONObject("{\"resultCode\":0,\"shops\":" + shops("Z") + "}"));
        assertEquals(1, again.items.size());
        assertFalse("no count ends paging", again.hasMore);
    }

    @Test
    public void errorCodesCancelAndAnswersWithoutTheListFallBackToTheCache() throws Exception {
        FavoriteStoreLoader loader = new FavoriteStoreLoader(context);
        loader.callback = callback;
        ResponseCallback answer = new ResponseCallback(27, loader);
        // A non-zero result code gives onCancel. An answer missing the shops array and a transport
        // failure both give onLoaded, the cache path.
        answer.onSuccessWithErrorCode(3);
        answer.onSuccess(new JSONObject("{\"resultCode\":0,\"count\":2}"));
        answer.onFailed("offline");
        assertEquals("[cancel, cache, cache]", heard.toString());
        // None of the three answers adds items.
        assertTrue(loader.items.isEmpty());
    }
}
