package net.velnebex.passport.android.model;

import org.json.JSONObject;

/**
 * One entry of a news item's image list: an image and the shop it belongs to.
 */
public class NewsImage extends ServerItem {
	private JSONObject mJsonObject;

	private String shopUid;
	private String imageUrl;

	@Override
	public final void fromJson(JSONObject json) {
		mJsonObject = json;

		shopUid = getString(json, "shop_uid");
		imageUrl = getString(json, "image_url");
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	public final String getShopUid() {
		return shopUid;
	}

	public final String getImageUrl() {
		return imageUrl;
	}
}
