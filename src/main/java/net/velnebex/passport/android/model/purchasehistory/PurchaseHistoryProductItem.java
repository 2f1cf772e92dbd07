/*
 * Holds one product line of a purchase-history entry, bound by Gson. The string getters map null,
 * empty or "null" text to an empty string, while the numbers are returned as parsed.
 */
package net.velnebex.passport.android.model.purchasehistory;

import android.text.TextUtils;

public class PurchaseHistoryProductItem {

    private String name;
    private String productCode;
    /**
     * Gson leaves quantity at 0 when the JSON omits it.
     */
    private int quantity;
    private long amount;

    public final String getProductCode() {
        return TextUtils.isEmpty(productCode) || productCode.equals("null") ? "" : productCode;
    }

    public final String getName() {
        return TextUtils.isEmpty(name) || name.equals("null") ? "" : name;
    }

    public final int getQuantity() {
        return quantity;
    }

    /**
     * The line's amount; 0 when the JSON has none.
     */
    public final long getAmount() {
        return amount;
    }

    @Override
    public final String toString() {
        return "PurchaseHistoryProductItem{"
                + "name=" + this.name
                + ", productCode=" + this.productCode
                + ", quantity=" + this.quantity + '}';
    }
}
