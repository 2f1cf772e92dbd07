/*
 * Reads one gift coupon's id, title, image, links, status and store type from a JSON object. It
 * keeps that object, so getJsonObject returns it as given rather than rebuilding it from the
 * fields.
 */
package net.velnebex.passport.android.model;

import org.json.JSONObject;

/**
 * One gift coupon of the gift list. status is "0", "1" or "2" and storeType "0", "1" or "2"; like
 * every string here they are never null after fromJson.
 */
public class Gift extends ServerItem {
	/**
	 * Null until fromJson runs. It is the caller's own object, so later changes to it show through
	 * getJsonObject.
	 */
	private JSONObject mJsonObject;
	/**
	 * Strings start as "", so getters on a gift built without fromJson return no null.
	 */
	private String couponId = "";
	private String title = "";
	private String imageUrl = "";
	private String imageDescription = "";
	private String linkUrl = "";
	private String url = "";
	private String status = "";
	private String storeType = "";

	@Override
	public final void fromJson(JSONObject json) {
		mJsonObject = json;
		couponId = getString(json, "couponId");
		title = getString(json, "title");
		imageUrl = getString(json, "imageUrl");
		imageDescription = getString(json, "imageDescription");
		linkUrl = getString(json, "linkUrl");
		url = getString(json, "url");
		status = getString(json, "status");
		storeType = getString(json, "storeType");
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	public final String getCouponId() {
		return couponId;
	}

	public final String getTitle() {
		return title;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getImageDescription() {
		return imageDescription;
	}

	public final String getLinkUrl() {
		return linkUrl;
	}

	public final String getUrl() {
		return url;
	}

	public final String getStatus() {
		return status;
	}

	public final String getStoreType() {
		return storeType;
	}
}
