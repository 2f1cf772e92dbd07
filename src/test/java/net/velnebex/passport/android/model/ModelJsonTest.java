/*
 * Checks how the app's model classes read JSON and what they do with missing, null or mistyped
 * values. CheckItem is filled from server keys, written back to JSON and sent through a Parcel.
 * SettlementToken, HemmingSetting, SubCategories and SearchResultProductListForPageHistory each
 * use fromJson on an org.json object. PurchaseHistoryProductItem is filled by Gson, which sets
 * fields without fromJson.
 */
package net.velnebex.passport.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import net.velnebex.passport.android.model.purchasehistory.PurchaseHistoryProductItem;
import net.velnebex.passport.android.model.shopping.SearchResultProductListForPageHistory;
import net.velnebex.passport.android.model.shopping.SubCategories;
import net.velnebex.passport.android.model.veldaVel.SettlementToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON models that the screens read, filled as the app fills them. */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    @Test
    public void checkItemReadsServerKeysAndKeepsCheckedOnlyThroughParcel() throws Exception {
        CheckItem item = new CheckItem();
        // Uses the server's lowercase keys such as "linktext" and "iframeid"; the getters must map
        // them.
        item.fromJson(new JSONObject("{\"text\":\"Agree\",\"linktext\":\"Terms\",\"linkurl\":\"https://x/t\","
                + "\"iframeid\":\"f1\",\"sectionid\":\"s2\",\"supportinfokey\":\"k\"}"));
        item.setChecked(true);
        assertEquals("Terms", item.getLinkText());
        assertEquals("https://x/t", item.getLinkUrl());
        assertEquals("s2", item.getSectionId());

        item.setText("Changed");
        JSONObject out = item.getJsonObject();
        assertEquals("Changed", out.getString("text"));
        // The checked flag is not written to JSON; it only survives in the Parcel below.
        assertFalse(out.has("isChecked"));

        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts from the first written value.
        parcel.setDataPosition(0);
        // The copy keeps the checked flag and the fields read from JSON.
        CheckItem copy = CheckItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertTrue(copy.isChecked());
        assertEquals("f1", copy.getIFrameId());
        assertEquals("k", copy.getSupportInfoKey());
    }

    @Test
    public void missingNullAndMismatchedValuesFallBackToDefaults() throws Exception {
        SettlementToken token = new SettlementToken();
        // settlementId is JSON null and expirationTimeLeft is a string.
        token.fromJson(new JSONObject("{\"settlementId\":null,\"paymentType\":\"card\",\"expirationTimeLeft\":\"90\"}"));
        // A JSON null becomes an empty string rather than the text "null".
        assertEquals("", token.getSettlementId());
        // The string "90" is read as the int 90.
        assertEquals(90, token.getExpirationTimeLeft());

        HemmingSetting hemming = new HemmingSetting();
        hemming.fromJson(new JSONObject("{\"trade_date\":\"20190305123000\",\"measurement_left\":\"x\","
                + "\"measurement_right\":71.5,\"item_name\":\"Pants\"}"));
        // Only the first eight digits of trade_date are used, split into year, month and day with
        // slashes; the time digits are dropped.
        assertEquals("2019/03/05", hemming.getFormattedTradeDate());
        // "x" is not a number, so the left measurement falls back to 0.0; the right one is a real
        // number and kept.
        assertEquals(0.0, hemming.getMeasurementLeft(), 0.0);
        assertEquals(71.5, hemming.getMeasurementRight(), 0.0);
        // A key that is absent reads as an empty string.
        assertEquals("", hemming.getMaterialName());
    }

    @Test
    public void shoppingModelsReadTheirMixedKeys() throws Exception {
        SubCategories sub = new SubCategories();
        // Keys mix snake case and camel case in one object, and each getter reads its own
        // spelling.
        sub.fromJson(new JSONObject("{\"subcategory_img\":\"i.png\",\"subcategoryName\":\"Bags\",\"subcategory_url\":\"/b\"}"));
        assertEquals("Bags", sub.getSubCategoryName());
        assertEquals("/b", sub.getSubCategoryUrl());

        SearchResultProductListForPageHistory page = new SearchResultProductListForPageHistory();
        JSONObject json = new JSONObject("{\"item_code\":4550002,\"item_img\":\"a.jpg\",\"item_name\":\"Pen\"}");
        page.fromJson(json);
        // A numeric item_code is read as its decimal string.
        assertEquals("4550002", page.getItemCode());
        assertEquals("", page.getMaterialName());
        // org.json's JSONObject does not override equals, so this passes only when the model
        // returns the very object it was filled from.
        assertEquals(json, page.getJsonObject());
    }

    @Test
    public void purchaseProductFilledByGsonHidesNullText() {
        PurchaseHistoryProductItem item = new Gson().fromJson(
                "{\"name\":\"null\",\"productCode\":\"4547\",\"quantity\":2}", PurchaseHistoryProductItem.class);
        // The getter turns the text "null" into an empty string.
        assertEquals("", item.getName());
        assertEquals("4547", item.getProductCode());
        assertEquals(2, item.getQuantity());
    }
}
