/*
 * Wraps an SMS authentication setting response: the SMS and delivery phone numbers, a lock flag,
 * the lock time left and an auth status flag. The constructor parses at once through fromJson, and
 * getJsonObject returns that same source object.
 */
package net.velnebex.passport.android.model.veldaVel;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSAuthSetting extends ServerItem {
	private JSONObject mJsonObject;

	private String SMSTelNo;

	private String deliveryTelNo;

	private boolean SMSAuthLockStatus;

	private int SMSAuthLockTimeLeft;

	private boolean SMSAuthStatus;

	public SMSAuthSetting(JSONObject jsonObject) {
		this.fromJson(jsonObject);
	}

	@Override
	public final void fromJson(JSONObject jsonObject) {
		this.mJsonObject = jsonObject;
		this.SMSTelNo = ServerItem.getString(jsonObject, "SMSTelNo");
		this.deliveryTelNo = ServerItem.getString(jsonObject, "deliveryTelNo");
		this.SMSAuthLockTimeLeft = ServerItem.getInt(jsonObject, "SMSAuthLockTimeLeft");
		// Both booleans share one try. If "SMSAuthLockStatus" fails to read, "SMSAuthStatus" is
		// skipped and stays false, and the error is only logged. The strings and lock time are
		// read before this block, so they are set either way.
		try {
			this.SMSAuthLockStatus = this.mJsonObject.getBoolean("SMSAuthLockStatus");
			this.SMSAuthStatus = this.mJsonObject.getBoolean("SMSAuthStatus");
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	public final String getDeliveryTelNo() {
		return deliveryTelNo;
	}

	public final String getSMSTelNo() {
		return SMSTelNo;
	}

	public final boolean isSMSAuthLockStatus() {
		return SMSAuthLockStatus;
	}
}
