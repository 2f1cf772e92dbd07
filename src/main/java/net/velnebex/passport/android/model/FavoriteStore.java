/*
 * Holds one favourite shop read from server JSON and passes it between Android components as a
 * Parcelable. fromJson keeps the whole object and copies four strings out of it. The parcel form
 * stores only the shop code and the JSON text, and the Parcel constructor rebuilds the other
 * fields from that text.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteStore extends ServerItem implements Parcelable {
	private JSONObject mJsonObject;
	private String shopCode;
	private String shopName;
	private String shopImageUrl;
	private String shopUrl;
	
	@Override
    public final void fromJson(JSONObject json) {
		mJsonObject = json;
		
		// getString gives "" for a missing or JSON-null key, so these fields are never null after
		// fromJson.
		shopCode = getString(json, "shop_cd");
		shopImageUrl = getString(json, "shopImageUrl");
		shopName = getString(json, "shop_name");
		shopUrl = getString(json, "shop_url");
	}     
	
	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}
	
	public final String getShopCode() {
		return shopCode;
	}
	
	public final void setShopCode(String shopCode) {
		this.shopCode = shopCode;
	}

	public final String getShopImageUrl() {
		return shopImageUrl;
	}
	
	public final String getShopName() {
		return shopName;
	}
	
	public final String getShopUrl() {
		return shopUrl;
	}
		
	@Override
	public final int describeContents() {
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The shop code is written on its own, so a value from setShopCode survives the round trip
		// even though mJsonObject is not updated. mJsonObject must be non-null here, so fromJson
		// or the Parcel constructor must have run first.
		dest.writeString(shopCode);
		dest.writeString(mJsonObject.toString());
	}

	public static final Parcelable.Creator<FavoriteStore> CREATOR = new Parcelable.Creator<FavoriteStore>() {
		public FavoriteStore createFromParcel(Parcel in) {
			return new FavoriteStore(in);
		}

		public FavoriteStore[] newArray(int size) {
			return new FavoriteStore[size];
		}
	};
	
	public FavoriteStore(Parcel in) {
		shopCode = in.readString();	
		try {
			// If the text fails to parse, the exception is logged and the image, name and URL
			// fields stay null rather than "".
			mJsonObject = new JSONObject(in.readString());
			shopImageUrl = getString(mJsonObject, "shopImageUrl");
			shopName = getString(mJsonObject, "shop_name");
			shopUrl = getString(mJsonObject, "shop_url");
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}
	
	public FavoriteStore() {}	
}
