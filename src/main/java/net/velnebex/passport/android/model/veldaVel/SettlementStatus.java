package net.velnebex.passport.android.model.veldaVel;

import net.velnebex.passport.android.model.ServerItem;

import org.json.JSONObject;

/**
 * Status of a payment settlement ("complete" once settled). The fields are kept as strings
 * exactly as received (a missing one is ""), except the payment method.
 */
public class SettlementStatus extends ServerItem {
    private JSONObject mJsonObject;
    private String status;
    private String settlementCompletionTime;
    private String settlementAmount;
    private PaymentMethod paymentMethod;
    private String prepaidBalance;

    public SettlementStatus(JSONObject jsonObject) {
        this.fromJson(jsonObject);
    }

    @Override
    public final void fromJson(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
        this.status = ServerItem.getString(jsonObject, "status");
        this.settlementCompletionTime = ServerItem.getString(jsonObject, "settlementCompletionTime");
        this.settlementAmount = ServerItem.getString(jsonObject, "settlementAmount");
        this.paymentMethod = PaymentMethod.getByPaymentMethod(ServerItem.getString(jsonObject, "paymentMethod"));
        this.prepaidBalance = ServerItem.getString(jsonObject, "prepaidBalance");
    }

    @Override
    public final JSONObject getJsonObject() {
        return mJsonObject;
    }

    public final String getStatus() {
        return status;
    }

    public final String getSettlementCompletionTime() {
        return settlementCompletionTime;
    }

    public final String getSettlementAmount() {
        return settlementAmount;
    }

    /**
     * The method the payment was settled with, or null when the answer names none known.
     */
    public final PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public final String getPrepaidBalance() {
        return prepaidBalance;
    }
}
