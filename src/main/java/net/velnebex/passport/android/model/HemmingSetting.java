/*
 * Holds one hemming record parsed from server JSON and gives read-only access to its fields.
 * getFormattedTradeDate reshapes the stored date for display. The class is not Parcelable, so
 * unlike the other models here it cannot be written to a Parcel.
 */
package net.velnebex.passport.android.model;

import org.json.JSONObject;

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
	private String hemmingAbs;
	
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
		// getDouble gives 0.0 when a measurement is missing or not numeric, so a real 0 cannot be
		// told apart from an absent value.
		measurementRight = getDouble(json, "measurement_right");
		measurementLeft = getDouble(json, "measurement_left");
		materialName = getString(json, "material_name");
		hemmingAbs = getString(json, "hemming_abs");
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}
	
	public final String getFormattedTradeDate() {
		// Takes the first eight characters as year, month and day and inserts slashes, so
		// "ABCDEFGHxx" becomes "ABCD/EF/GH". A trade date shorter than eight characters throws
		// StringIndexOutOfBoundsException, and that includes the "" stored for a missing key.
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

	// The list row shows the SKU name as the item size, the work name as the inseam, the left
	// measurement as the length and the right one as the difference from the inseam.
	public final String getItemSize() {
		return skuName;
	}

	public final String getInseam() {
		return workName;
	}

	public final double getLength() {
		return measurementLeft;
	}

	public final double getSubXY() {
		return measurementRight;
	}

	public final String getHemmingAbs() {
		return hemmingAbs;
	}
}
