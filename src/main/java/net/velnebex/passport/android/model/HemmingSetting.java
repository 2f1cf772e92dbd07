package net.velnebex.passport.android.model;

import org.json.JSONObject;

/**
 * Record parsed from server JSON. It has no parcel form.
 */
public class HemmingSetting extends ServerItem {
	private JSONObject mJsonObject;

	private String shopCd;
	private String tradeDate;
	private String jan;
	private String itemName;
	private String skuName;
	private String workCode;
	private String workName;
	private double measurementRight;
	private double measurementLeft;
	private String materialName;
	
	@Override
    public final void fromJson(JSONObject json) {
		mJsonObject = json;
		
		shopCd = getString(json, "shop_cd");
		tradeDate = getString(json, "trade_date");
		jan = getString(json, "jan");
		itemName = getString(json, "item_name");
		skuName = getString(json, "sku_name");
		workCode = getString(json, "work_code");
		workName = getString(json, "work_name");		
		// A missing or non-numeric measurement becomes 0.0.
		measurementRight = getDouble(json, "measurement_right");
		measurementLeft = getDouble(json, "measurement_left");
		materialName = getString(json, "material_name");
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}
	
	public final String getFormattedTradeDate() {
		// Uses the first eight characters of tradeDate as year, month and day. For example,
		// "20190305123000" gives "2019/03/05". A value shorter than eight characters throws
		// StringIndexOutOfBoundsException.
		String date = tradeDate.substring(0, 8);
		return date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8);
	}
	
	public final String getItemName() {
		return itemName;
	}
	
	public final String getMaterialName() { 
		return materialName;
	}

	public final double getMeasurementLeft() {
		return measurementLeft;
	}

	public final double getMeasurementRight() {
		return measurementRight;
	}
	
	public final String getWorkName() {
		return workName;
	}
}
