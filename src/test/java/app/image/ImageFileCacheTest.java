/*
 * store() writes a 6×4 PNG into the image cache under a URL, then backdates the file's
 * modification time by the given age. ImageLoader compares that age with its five-minute limit.
 * Each load passes a listener that collects bitmaps. await() drains the main looper until the
 * expected number has arrived or ten seconds pass. The URLs point at port 1 on the local host, so
 * any network fetch fails.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An image is shown from its stored copy; a copy older than five minutes is fetched
 * again (here the fetch fails: port 1 refuses), and a view re-bound to another url drops the result.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageFileCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void store(String url, long ageMillis) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Width 6 differs from height 4, so the width checks prove this exact bitmap was decoded.
        Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ShopFragmentHelper.writeCacheFile(context, url, StorageDirectory.IMAGE, png.toByteArray(), false);
        // A 60,000 ms age is one minute, inside the limit; 10 × 60,000 ms is ten minutes, beyond
        // it.
        new File(ShopFragmentHelper.getCachedFilePath(context, url, StorageDirectory.IMAGE)).setLastModified(System.currentTimeMillis() - ageMillis);
    }

    private static void await(List<?> heard, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (heard.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storedCopyIsShownAndRefreshedOnlyWhenOld() throws Exception {
        String fresh = "http://127.0.0.1:1/fresh.png";
        store(fresh, 60_000);
        List<Bitmap> heard = new ArrayList<>();
        ImageView view = new ImageView(context);
        View progress = new View(context);
        // The URL is passed as given and becomes the view's tag; the progress view is hidden once
        // the image is shown.
        ImageLoader.load(context, fresh, null, view, progress, heard::add, true);
        await(heard, 1);
        assertEquals(6, heard.get(0).getWidth());
        assertEquals(6, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(fresh, view.getTag());
        // Waits 300 ms of real time and drains the looper, so a refresh, had one started, would
        // have had time to report.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a fresh copy is not fetched again", 1, heard.size());

        String old = "http://127.0.0.1:1/old.png";
        store(old, 10 * 60_000);
        List<Bitmap> heardOld = new ArrayList<>();
        ImageLoader.load(context, old, null, new ImageView(context), null, heardOld::add, true);
        // Two results are expected: the stored copy first, then the failed refresh, which delivers
        // null.
        await(heardOld, 2);
        assertNotNull(heardOld.get(0));
        assertNull("the refresh was tried and failed", heardOld.get(1));

        // The view is re-bound before the stored copy arrives: nothing is shown.
        List<Bitmap> heardMoved = new ArrayList<>();
        ImageView moved = new ImageView(context);
        ImageLoader.load(context, fresh, null, moved, null, heardMoved::add, true);
        // The tag changes before the looper runs, so it no longer matches the URL when the stored
        // copy arrives.
        moved.setTag("http://127.0.0.1:1/other.png");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the listener nor the view gets the dropped bitmap.
        assertEquals(0, heardMoved.size());
        assertNull(moved.getDrawable());
    }
}
