/*
 * Parses a two-entry purchase history JSON with PurchaseHistoryList and binds it to
 * PurchaseHistoryAdapter in a RecyclerView on a plain Activity. It then reads the bound text of
 * each row and of the first row's nested product list. The checks cover date cutting to
 * year/month/day, trade type names, totals with two decimals rounded down and a storeName of the
 * text null shown as empty.
 */
package purchasehistory;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.velnebex.passport.android.model.purchasehistory.PurchaseHistoryList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The purchase history rows, from the server's answer as the loader parses it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryRowsTest {

    /**
     * Reads the text of a TextView in a row by id; it throws if the id is absent or the view is
     * not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowDateShopNumbersTypeAndPriceRoundedDownAndProductAmounts() throws Exception {
        PurchaseHistoryList answer = new PurchaseHistoryList(new JSONObject("{\"resultCode\":0,\"count\":2,\"purchaseHistory\":["
                + "{\"storeName\":\"Ginza\",\"journalId\":\"J-1\",\"tradeType\":1,\"tradeDate\":\"20261130184500\",\"tradeNo\":\"T-9\","
                + "\"price\":1234.567,\"productList\":[{\"name\":\"Notebook\",\"productCode\":\"4550\",\"quantity\":2,\"amount\":1200},{\"name\":\"Pen\",\"quantity\":1}]},"
                + "{\"storeName\":\"null\",\"journalId\":\"J-2\",\"tradeType\":2,\"tradeDate\":\"20261201090000\",\"tradeNo\":\"T-10\",\"price\":-500,\"productList\":[]}]}"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // A 20000 px tall parent gives both rows room to lay out, so neither is left without a
        // ViewHolder.
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 20000));
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new PurchaseHistoryAdapter(activity, answer.getPurchaseHistoryList()));
        // RecyclerView creates ViewHolders only during layout; measuring with 0 specs
        // (UNSPECIFIED) and laying out explicitly makes findViewHolderForAdapterPosition return
        // non-null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Only the first eight digits of tradeDate are shown, split by slashes; the time part is
        // dropped.
        assertEquals("Date 2026/11/30", text(first, 2131297356));
        assertEquals("Shop Ginza", text(first, 2131297353));
        assertEquals("Receipt J-1", text(first, 2131297348));
        assertEquals("Trade T-9", text(first, 2131297357));
        assertEquals("Type Purchase", text(first, 2131297358));
        // 1234.567 becomes 1,234.56: the third decimal is cut rather than rounded up to 1,234.57,
        // and a grouping comma is added.
        assertEquals("Total 1,234.56", text(first, 2131297355));
        RecyclerView products = first.findViewById(2131297106);
        // The nested list binds both products; the second has no amount or productCode and still
        // shows its quantity.
        assertEquals(2, products.getAdapter().getItemCount());
        View notebook = products.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notebook", text(notebook, 2131297351));
        assertEquals("\u00a51,200", text(notebook, 2131297350));
        assertEquals("Qty 2", text(notebook, 2131297352));
        assertEquals("Qty 1", text(products.findViewHolderForAdapterPosition(1).itemView, 2131297352));

        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // The storeName value is the text null and shows as an empty shop name; tradeType 2 reads
        // as Return, and -500 keeps its sign with two decimals.
        assertEquals("Shop ", text(second, 2131297353));
        assertEquals("Type Return", text(second, 2131297358));
        assertEquals("Total -500.00", text(second, 2131297355));
    }
}
