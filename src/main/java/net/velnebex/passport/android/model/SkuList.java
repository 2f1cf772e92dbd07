/*
 * Reads a SKU suggestion's code and title from one JSON object and keeps that object, which
 * getJsonObject returns as is (null before fromJson).
 */
package net.velnebex.passport.android.model;

import org.json.JSONObject;

/**
 * A product (SKU) proposed by the search suggestions.
 */
public class SkuList extends ServerItem {
	private JSONObject mJsonObject;

	private String sku;
	private String title;

	@Override
	public final void fromJson(JSONObject json) {
		mJsonObject = json;

		sku = getString(json, "sku");
		title = getString(json, "title");
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	public final String getSku() {
		return sku;
	}

	public final String getTitle() {
		return title;
	}
}
