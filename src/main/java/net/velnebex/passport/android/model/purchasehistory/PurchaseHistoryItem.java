/*
 * Holds one purchase-history entry, which PurchaseHistoryList fills through Gson, and turns its
 * raw fields into display text. Each string getter maps null, empty or the literal text "null" to
 * an empty string, so views can show the value directly. The price is cut, not rounded, to two
 * fraction digits and printed with grouping in the formatter's locale. The trade date is read as a
 * yyyyMMddHHmmss timestamp and rewritten in a pattern taken from an app string resource.
 */
package net.velnebex.passport.android.model.purchasehistory;

import app.util.MathStringUtils;

import format.DateFormatter;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

import net.velnebex.passport.android.common.MujiApplication;

/**
 * PurchaseHistory
 *
 */
public class PurchaseHistoryItem {

    private String storeName;
    private String journalId;
    /**
     * Only the codes 1 and 2 get a name in getTradeTypeName.
     */
    private int tradeType;
    private String tradeDate;
    private String tradeNo;
    private double price;
    private List<PurchaseHistoryProductItem> productList;

    /**
     * Going through String.valueOf and BigDecimal cuts the decimal text of the double, so 1234.567
     * becomes 1234.56 and, with the ',' grouping flag, prints like "1,234.56".
     */
    public final String formatPrice() {
        String priceFormat = String.valueOf(price);
        String friendlyPriceFractionLength = "2";
        // Falls back to no fraction digits when the length is empty or negative
        if (TextUtils.isEmpty("2") || Integer.valueOf("2") < Integer.valueOf("0")) {
            friendlyPriceFractionLength = "0";
        }
        // The BigDecimal is wrapped in an array so it is passed as the single format argument.
        Object[] priceBigDecimal = new Object[]{new BigDecimal(priceFormat)
                .setScale(Integer.valueOf(friendlyPriceFractionLength), BigDecimal.ROUND_DOWN)};
        String format = MathStringUtils.concatThree("%,.0", friendlyPriceFractionLength, "f");
        String formattedPrice = String.format(DateFormatter.getLocale(), format, priceBigDecimal);

        return TextUtils.isEmpty(formattedPrice) || formattedPrice.equals("null") ? "" : formattedPrice;
    }

    public final String getFormattedTradeDate() {
        // Needs the application's static context to be set before the first call.
        String displayFormat = MujiApplication.appContext.getString(2131821100);
        String tmp = DateFormatter.formatDate(tradeDate, "yyyyMMddHHmmss",
                displayFormat);

        return TextUtils.isEmpty(tmp) || tmp.equals("null") ? "" : tmp;
    }

    public final String getJournalId() {
        return TextUtils.isEmpty(journalId) || journalId.equals("null") ? "" : journalId;
    }

    /**
     * Returns the list as Gson left it, which is null when the JSON had no product list, since no
     * fallback is applied here.
     */
    public final List<PurchaseHistoryProductItem> getProductList() {
        return productList;
    }

    public final String getStoreName() {
        return TextUtils.isEmpty(storeName) || storeName.equals("null") ? "" : storeName;
    }

    public final String getTradeNo() {
        return TextUtils.isEmpty(tradeNo) || tradeNo.equals("null") ? "" : tradeNo;
    }

    /**
     * For example, 1 gives "Purchase", 2 gives "Return", and 0 or any other code gives an empty
     * string.
     */
    public final String getTradeTypeName() {
        String tradeTypeName = "";
        if (tradeType == 1) {
            tradeTypeName = "Purchase";
        } else if (tradeType == 2) {
            tradeTypeName = "Return";
        }
        return tradeTypeName;
    }

    @Override
    public final String toString() {
        return "PurchaseHistoryProductItem{"
                + "storeName=" + this.storeName
                + ", journalId=" + this.journalId
                + ", tradeType=" + this.tradeType
                + ", tradeDate=" + this.tradeDate
                + ", price=" + this.price
                + ", productList='" + this.productList + '}';
    }
}
