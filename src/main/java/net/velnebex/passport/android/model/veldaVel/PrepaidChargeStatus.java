/*
 * Holds the result of a prepaid charge: whether a completion page should be shown, a status
 * string, journal and store identifiers, and the amount, time, balance and expiry, all kept as
 * strings exactly as read. The constructor calls fromJson at once, and getJsonObject hands back
 * that same source object.
 */
package net.velnebex.passport.android.model.veldaVel;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepaidChargeStatus extends ServerItem {
    private JSONObject mJsonObject;

    /**
     * A boxed Boolean, so it stays null when "completionPageView" is missing or not a boolean.
     * Unboxing the value returned by getCompletionPageView when it is null throws
     * NullPointerException.
     */
    private Boolean completionPageView;
    private String chargeStatus;
    private String journalId;
    private String storeCode;
    private String storeName;
    private String chargeAmount;
    private String chargeTime;
    private String prepaidBalance;
    private String prepaidExpirationDate;

    /**
     * A non-static constant, so it is reached through an instance, for example
     * status.CHARGE_STATUS_COMPLETE.
     */
    public final String CHARGE_STATUS_COMPLETE = "complete";

    public PrepaidChargeStatus(JSONObject jsonObject) {
        this.fromJson(jsonObject);
    }

    @Override
    public final void fromJson(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
        // Only this read calls getBoolean directly. A failure is logged, and the string fields
        // below are still filled.
        try {
            this.completionPageView = this.mJsonObject.getBoolean("completionPageView");
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
        // Reads from mJsonObject, which fromJson has just set to the argument, so this is the same
        // as reading jsonObject.
        this.chargeStatus = ServerItem.getString(this.mJsonObject, "chargeStatus");
        this.journalId = ServerItem.getString(this.mJsonObject, "journalId");
        this.chargeTime = ServerItem.getString(this.mJsonObject, "chargeTime");
        this.storeCode = ServerItem.getString(this.mJsonObject, "storeCode");
        this.storeName = ServerItem.getString(this.mJsonObject, "storeName");
        this.chargeAmount = ServerItem.getString(this.mJsonObject, "chargeAmount");
        this.prepaidBalance = ServerItem.getString(this.mJsonObject, "prepaidBalance");
        this.prepaidExpirationDate = ServerItem.getString(this.mJsonObject, "prepaidExpirationDate");
    }

    @Override
    public final JSONObject getJsonObject() {
        return mJsonObject;
    }

    public final String getChargeAmount() {
        return chargeAmount;
    }

    public final String getChargeStatus() {
        return chargeStatus;
    }

    public final String getChargeTime() {
        return chargeTime;
    }

    public final String getPrepaidBalance() {
        return prepaidBalance;
    }

    public final Boolean getCompletionPageView() {
        return completionPageView;
    }
}
