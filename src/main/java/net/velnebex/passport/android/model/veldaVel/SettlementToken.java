/*
 * Holds a settlement token from the server: its id, an integer payment type, an expiry time string
 * and an integer time left until expiry. No constructor takes JSON, so fromJson must be called
 * before the getters return anything but null or zero. getJsonObject returns the object that was
 * passed in.
 */
package net.velnebex.passport.android.model.veldaVel;

import net.velnebex.passport.android.model.ServerItem;

import org.json.JSONObject;

public class SettlementToken extends ServerItem{

	private JSONObject mJsonObject;

	private int paymentType;

	private int expirationTimeLeft;

	private String expirationTime;

	private String settlementId;

	/**
	 * Every value goes through ServerItem helpers, so unlike the boolean reads in PaySetting there
	 * is no JSONException handling here.
	 */
	@Override
	public final void fromJson(JSONObject jsonObject) {
		this.mJsonObject = jsonObject;
		this.settlementId = ServerItem.getString(jsonObject, "settlementId");
		this.paymentType = ServerItem.getInt(jsonObject, "paymentType");
		this.expirationTime = ServerItem.getString(jsonObject, "expirationTime");
		this.expirationTimeLeft = ServerItem.getInt(jsonObject, "expirationTimeLeft");
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	public final int getExpirationTimeLeft() {
		return expirationTimeLeft;
	}

	public final String getSettlementId() {
		return settlementId;
	}
}
