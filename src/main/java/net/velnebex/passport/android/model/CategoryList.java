/*
 * Reads a category suggestion's code and name from one JSON object and keeps that object, which
 * getJsonObject returns unchanged (null before fromJson).
 */
package net.velnebex.passport.android.model;

import org.json.JSONObject;

/**
 * A category proposed by the search suggestions.
 */
public class CategoryList extends ServerItem {
	private JSONObject mJsonObject;

	private String categoryCode;
	private String name;

	@Override
	public final void fromJson(JSONObject json) {
		mJsonObject = json;

		categoryCode = getString(json, "categoryCode");
		name = getString(json, "name");
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	public final String getCategoryCode() {
		return categoryCode;
	}

	public final String getName() {
		return name;
	}
}
