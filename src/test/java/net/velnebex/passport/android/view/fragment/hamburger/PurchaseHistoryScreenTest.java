/*
 * Tests the purchase history screen, reached from my page inside a modal. The first test starts no
 * backend, so the load fails. It checks that the period label holds the current year, that error
 * text appears, that the loading view is hidden and that the period control is enabled. The second
 * test records purchases for the signed-in member. It expects only this year's purchases, newest
 * first by default and reversed by the oldest-first sort, and only last year's after that year is
 * picked from the period popup. assertRows lays out the list so its rows are bound before their
 * texts are read.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import purchasehistory.PurchaseHistoryViewHolder;
import net.velnebex.passport.android.view.fragment.myshop.MainTabs;

/** Purchase history (my page → purchases). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryScreenTest {

    @Test
    public void opensFromMyPageForThisYearAndAFailedLoadShowsTheErrorAndFreesTheControls() {
        // An account answer is cached before my page opens, because no backend runs in this test.
        SideModal.cacheAccount("{\"nickName\":\"Hana\"}");
        ModalActivity activity = SideModal.open(MyPageFragment.class);
        activity.findViewById(R.id.my_page_purchase).performClick();
        SideModal.idle();
        // Idling runs the fragment transaction the click started, so the top page is the history
        // screen.
        assertTrue(SideModal.top(activity) instanceof PurchaseHistoryFragment);

        TextView period = activity.findViewById(R.id.tv_period);
        // The default period is the current year as plain digits, taken from Calendar exactly as
        // the test computes it.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), period.getText().toString());

        TextView error = activity.findViewById(R.id.tv_purchase_history_error_msg);
        // The failed load reports on the main looper, so the error text is awaited.
        SideModal.await(() -> error.getText().length() > 0, "no error text after the failed load");
        assertEquals(View.GONE, activity.findViewById(R.id.view_loading).getVisibility());
        assertTrue(period.isEnabled());
    }

    @Test
    public void listsTheTillsPurchasesOfTheYearByTradeDateNewestFirstAndOldestFirstWhenChosen() {
        backend.BackendServer server = SideModal.signedInBackend();
        try {
            // Purchases are recorded against the barcode that signedInBackend saved in default
            // preferences, so they belong to this member.
            String barcode = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("barcodeNo", "");
            int year = Calendar.getInstance().get(Calendar.YEAR);
            // recorded out of date order: a till's journal of New Year's Day comes in after today's purchase
            server.purchase(barcode, "0002", null, "4550000000059", 3, "4550000000035", 1);
            // Trade times are written as the year followed by month, day, hour, minute and second
            // digits; year + "0101000000" is midnight on 1 January.
            server.purchase(barcode, "0001", year + "0101000000", "4550000000011", 1);
            // a till's journal of last year
            server.purchase(barcode, "0005", (year - 1) + "0614120000", "4550000000028", 1);
            ModalActivity activity = SideModal.open(MyPageFragment.class);
            activity.findViewById(R.id.my_page_purchase).performClick();
            SideModal.idle();
            RecyclerView rows = activity.findViewById(R.id.rv_purchase_history);
            // The year period filters out last year's purchase, so exactly two rows are expected.
            SideModal.await(() -> rows.getAdapter().getItemCount() == 2, "the two purchases not listed");
            // Newest first, so the purchase recorded without a date comes before the one dated New
            // Year's Day.
            assertRows(activity, rows, "Ginza", "1,250.00", "Yurakucho", "1,290.00");

            // Choosing oldest first must show the same two rows in reverse order.
            activity.findViewById(R.id.rb_sort_oldest).performClick();
            SideModal.await(() -> rows.getAdapter().getItemCount() == 2, "the two purchases not listed again");
            assertRows(activity, rows, "Yurakucho", "1,290.00", "Ginza", "1,250.00");

            // last year chosen from the period list: its purchase
            activity.findViewById(R.id.tv_period).performClick();
            // The period picker is a popup window whose content is a ListView; Robolectric hands
            // back the latest popup shown.
            ListView years = (ListView) org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // The entry at count minus two is the one the test takes for last year; with five
            // entries that is position 3.
            int last = years.getCount() - 2;
            // performItemClick needs a row view, so the adapter builds one for that position.
            years.performItemClick(years.getAdapter().getView(last, null, years), last, last);
            SideModal.await(() -> rows.getAdapter().getItemCount() == 1, "last year's purchase not listed");
            // Only the single purchase from last year is listed.
            assertRows(activity, rows, "Umeda", "3,990.00");
        } finally {
            MainTabs.stop(server);
        }
    }

    /** Each row's shop and total, top down (store name, price, store name, price...). */
    private static void assertRows(ModalActivity activity, RecyclerView rows, String... shopAndTotal) {
        // Measuring and laying the list out in a 1080 by 20000 box binds the rows, so
        // findViewHolderForAdapterPosition returns a holder instead of null for each checked
        // position.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 20000);
        // The strings come in pairs: row i uses entries 2i and 2i+1, so four strings check rows 0
        // and 1.
        for (int i = 0; i < shopAndTotal.length / 2; i++) {
            PurchaseHistoryViewHolder row = (PurchaseHistoryViewHolder) rows.findViewHolderForAdapterPosition(i);
            // Each expected text is a string resource, looked up by id, formatted with the given
            // value; orderDate carries the store text and paymentMethod the total.
            assertEquals(String.format(activity.getString(2131821527), shopAndTotal[2 * i]), row.orderDate.getText().toString());
            assertEquals(String.format(activity.getString(2131821530), shopAndTotal[2 * i + 1]), row.paymentMethod.getText().toString());
        }
    }
}
