/*
 * Wraps a payment-setting response. It holds two boolean flags, plus a payment method and an auth
 * method mapped from strings through PaymentMethod.getByPaymentMethod and
 * AuthType.getByAuthMethod. The constructor parses at once, and getJsonObject returns the stored
 * source object itself.
 */
package net.velnebex.passport.android.model.veldaVel;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySetting extends ServerItem {
	private JSONObject mJsonObject;

	private boolean paymentProhibition;

	private boolean paymentLimitation;

	private AuthType authMethod;

	private PaymentMethod paymentMethod;

	public PaySetting(JSONObject jsonObject) {
		this.fromJson(jsonObject);
	}

	@Override
	public final void fromJson(JSONObject jsonObject) {
		this.mJsonObject = jsonObject;
		// Both flags share one try. If "paymentProhibition" is missing or not a boolean,
		// getBoolean throws and "paymentLimitation" is never read, so both stay false. The error
		// is only logged, and the enum mapping below still runs.
		try {
			this.paymentProhibition = this.mJsonObject
					.getBoolean("paymentProhibition");
			this.paymentLimitation = this.mJsonObject
					.getBoolean("paymentLimitation");
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
		this.paymentMethod = PaymentMethod
				.getByPaymentMethod(ServerItem.getString(jsonObject,
						"paymentMethod"));
		this.authMethod = AuthType.getByAuthMethod(ServerItem.getString(
				jsonObject, "authMethod"));
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	public final AuthType getAuthMethod() {
		return authMethod;
	}

	public final PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	public final boolean isPaymentLimitation() {
		return paymentLimitation;
	}

	public final boolean isPaymentProhibition() {
		return paymentProhibition;
	}

}
