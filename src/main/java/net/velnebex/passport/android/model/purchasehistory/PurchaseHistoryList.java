/*
 * Wraps a purchase-history response. The constructor turns the given JSONObject back into text,
 * lets Gson bind it to a temporary instance of this same class, then copies the four fields over.
 * Gson matches fields by name, except the list, which comes from the "purchaseHistory" key.
 * Callers read the count and the entries through getters.
 */
package net.velnebex.passport.android.model.purchasehistory;

import com.google.gson.Gson;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PurchaseHistoryList
 *
 */
public class PurchaseHistoryList {

    private int resultCode;
    private String errorMessage;
    private int count;
    /**
     * Gson reads this list under "purchaseHistory" instead of the field name.
     */
    @SerializedName(value = "purchaseHistory")
    private List<PurchaseHistoryItem> purchaseHistoryList;

    public PurchaseHistoryList(JSONObject jsonObject) {
        try {
            // Keeps the JSONException handler reachable for the compiler
            if (false) {
                throw (JSONException) null;
            }
            Gson gson = new Gson();
            // Gson creates this instance without running this constructor, so the copy does not
            // recurse.
            PurchaseHistoryList purchaseHistoryList = (PurchaseHistoryList) gson.fromJson(jsonObject.toString(),
                    PurchaseHistoryList.class);

            // Fields missing from the JSON stay 0 or null on the temporary and are copied as such.
            this.resultCode = purchaseHistoryList.resultCode;
            this.errorMessage = purchaseHistoryList.errorMessage;
            this.count = purchaseHistoryList.count;
            this.purchaseHistoryList = purchaseHistoryList.purchaseHistoryList;
        } catch (JSONException exception) {
            AppUtils.logException(exception);
        }
    }

    public final int getCount() {
        return count;
    }

    /**
     * Empty when the JSON has no "purchaseHistory" array or when parsing stopped early.
     */
    public final List<PurchaseHistoryItem> getPurchaseHistoryList() {
        // When the field is null a new list is made on each call, so items added to it are not
        // kept.
        return purchaseHistoryList == null ? new java.util.ArrayList<PurchaseHistoryItem>() : purchaseHistoryList;
    }

    @Override
    public final String toString() {
        return "PurchaseHistoryList{"
                + "resultCode=" + this.resultCode
                + ", errorMessage=" + this.errorMessage
                + ", count=" + this.count
                + ", purchaseHistoryList=" + this.purchaseHistoryList + '}';
    }
}
