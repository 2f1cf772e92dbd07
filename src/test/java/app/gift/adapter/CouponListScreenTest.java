/*
 * Opens CouponFragment inside ModalActivity, waits for the gift list's adapter, and reads the rows
 * of the RecyclerView. The gift answer is seeded into the API cache under the key GiftLoader
 * builds from its own URL and params, so the failing live request still ends in a list. The rows
 * are the count row, the barcode row, then one card per gift; with nothing cached, a no-coupon row
 * takes the cards' place.
 */
package app.gift.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.GiftLoader;
import app.image.StorageDirectory;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.other.CouponFragment;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The coupon screen lists the gifts (here the cached answer, which the loader hands
 * over when the fresh request fails): count row, member barcode, one card per gift; a card with a
 * link opens it in the web view. Without gifts: count 0, barcode and the no-coupon row.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private RecyclerView openCouponScreen() throws InterruptedException {
        Intent intent = new Intent(context, ModalActivity.class);
        intent.putExtra("fragmentClass", CouponFragment.class);
        ModalActivity activity = Robolectric.buildActivity(ModalActivity.class, intent).setup().get();
        // The modal fragment is found by the tag "ModalActivity". Its child page is looked up only
        // after the main looper is idled, which lets the child transaction run.
        Fragment modal = activity.getSupportFragmentManager().findFragmentByTag("ModalActivity");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = modal.getChildFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = page.getView().findViewById(R.id.gift_list);
        // The request goes out at once; its outcome (a failure here) is posted to the main thread.
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to ten seconds, draining the main looper every 20 ms, until an adapter is
        // set.
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no gifts delivered", list.getAdapter());
        // Measuring and laying out at 1080 by 5000 pixels makes the RecyclerView bind its rows.
        // Without it, findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Throws a NullPointerException, failing the test, if the row at that position was not
        // laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void cachedGiftsShowCountBarcodeAndCards() throws Exception {
        // The barcode row reads the member number from this preference.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", "1234567890123").commit();
        GiftLoader loader = new GiftLoader(context);
        // Built the same way the loader builds its cache key, so the seeded file is the one found
        // when the live request fails.
        String key = loader.buildUrl(loader.getGiftUrl(), loader.buildGiftParams());
        String gifts = "{\"resultCode\":0,\"gifts\":[{\"couponId\":\"c1\",\"title\":\"Tea\",\"url\":\"http://127.0.0.1:18080/gift/1\","
                + "\"linkUrl\":\"http://127.0.0.1:18080/gift/1\",\"imageUrl\":\"\",\"status\":\"0\"},"
                + "{\"couponId\":\"c2\",\"title\":\"Cake\",\"imageUrl\":\"\",\"status\":\"0\"}]}";
        ShopFragmentHelper.writeCacheFile(context, key, StorageDirectory.API, gifts.getBytes(), false);

        RecyclerView list = openCouponScreen();
        // Four rows: the count row, the barcode row and two gift cards.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Coupons: 2", text(list, 0, R.id.coupon_count_text));
        // The 13 digits appear in groups of four separated by spaces, with the last group holding
        // the one digit left.
        assertEquals("1234 5678 9012 3", text(list, 1, R.id.barcode_text));
        View card = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.card_title).getVisibility());
        // An empty imageUrl hides the card image.
        assertEquals(View.GONE, card.findViewById(R.id.card_image).getVisibility());

        card.findViewById(R.id.card_button).performClick();
        // getNextStartedActivity consumes the recorded intent, so the later null check sees only
        // what the second click starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The card's link is passed in the web_view_url extra.
        assertEquals("http://127.0.0.1:18080/gift/1", started.getStringExtra("web_view_url"));
        // The second gift has no link: its button does nothing.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.card_button).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noGiftsShowTheNoCouponRow() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("barcodeNo", "1234567890123").commit();
        RecyclerView list = openCouponScreen();
        // Three rows: the count, the barcode and a single no-coupon row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Coupons: 0", text(list, 0, R.id.coupon_count_text));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.getVisibility());
        // Row 2 is told apart by its NO_COUPON_MESSAGE view type.
        assertEquals(app.coupon.CouponViewType.NO_COUPON_MESSAGE.getViewType(), list.getAdapter().getItemViewType(2));
    }
}
