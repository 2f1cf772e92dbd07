/*
 * First checks the page-history cache on its own: an empty cache gives null. An answer written
 * under the loader's own cache key is then read back with two histories. The test then starts
 * MainActivity and switches the bottom navigation to the shopping tab. It waits until the failing
 * live request has handed the cached answer to the recently viewed list. tearDown clears the
 * static MainActivity.currentTab so later tests do not inherit the tab left here.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.image.StorageDirectory;
import app.passport.callback.ResponseCallback;

import java.time.Duration;
import java.util.TreeMap;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import providers.MultiPurposeHandler;

/**
 * The Shopping tab shows the recently viewed items; when the page-history request fails,
 * the last cached answer is read back and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHistoryCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        MainActivity.currentTab = null;
    }

    @Test
    public void failedRequestShowsTheCachedHistory() throws Exception {
        PageHistoryLoader loader = new PageHistoryLoader(context);
        // Nothing has been cached yet in this test, so the loader returns null.
        assertNull(loader.loadPageHistory());
        // The params are built as the app builds them. The per-request auth key and timestamp are
        // removed before the cache key is made, so the stored file is found whatever those values
        // are when the real request runs.
        ResponseCallback params = MultiPurposeHandler.buildParams(context);
        ((TreeMap<?, ?>) params.target).remove("app_auth_key");
        ((TreeMap<?, ?>) params.target).remove("app_timestamp");
        String answer = "{\"resultCode\":0,\"page_history\":[{\"jan\":\"1\",\"item_name\":\"Mug\"},{\"jan\":\"2\",\"item_name\":\"Pen\"}]}";
        // The file is written under the key buildUrl makes from the endpoint URL and the trimmed
        // params, in the API storage directory.
        ShopFragmentHelper.writeCacheFile(context, loader.buildUrl(loader.getUrl(), params), StorageDirectory.API, answer.getBytes(), false);
        assertEquals(2, new PageHistoryLoader(context).loadPageHistory().getHistories().size());

        // Cleared before launch because the field is static and could hold a tab from an earlier
        // run.
        MainActivity.currentTab = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("target", "1-1")).setup().get();
        // Gives the start-up posts 200 ms of simulated time before the tab changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Selecting the menu item at the SHOPPING index fires the navigation listener the same way
        // a tap would.
        main.bottomNavigation.setSelectedItemId(main.bottomNavigation.getMenu().getItem(MainActivity.MainTab.SHOPPING.getIndex()).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recent = main.findViewById(R.id.recycler_shopping_recently_viewed_items);
        assertNotNull(recent);
        // The request fails (no server answers here); its failure is posted to the main thread.
        long end = System.currentTimeMillis() + 10_000;
        // The adapter is set only once the cached list arrives, so a null adapter means the
        // failure has not been handled yet.
        while (recent.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("history not shown", recent.getAdapter());
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.text_shopping_recently_viewed_item_label).getVisibility());
        // One row for each of the two cached history entries.
        assertEquals(2, recent.getAdapter().getItemCount());
    }
}
