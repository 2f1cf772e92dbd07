/*
 * Models one product from a search result list: image URL, material name, item name and item URL
 * read from server JSON. ShoppingPageInfo builds a list of these from
 * "search_result_product_list". The object is also Parcelable: it writes the raw JSON text
 * followed by the four strings and reads them back in the same order.
 */
package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultProductList extends ServerItem implements Parcelable {
	
	private JSONObject mJsonObject;
	
	private String imageUrl;
	private String materialName;
	private String itemName;
	private String itemUrl;
	
	public SearchResultProductList(){};
	
	/**
	 * Reads JSON text, image URL, material name, item name and item URL, in that order. A JSON
	 * parse error is logged and leaves mJsonObject null without stopping the remaining reads.
	 */
	public SearchResultProductList(Parcel in){
		
		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
		
		imageUrl = in.readString();
		materialName = in.readString();
		itemName = in.readString();
		itemUrl = in.readString();
	}

	@Override
	public void fromJson(JSONObject json) {
		
		mJsonObject = json;
		
		imageUrl = getString(json, "image_url");
		materialName = getString(json, "material_name");
		itemName = getString(json, "item_name");
		itemUrl = getString(json, "item_url");
	}

	@Override
	public JSONObject getJsonObject() {
		return null;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The first parcel string comes from the stored mJsonObject field, not from getJsonObject.
		dest.writeString(mJsonObject.toString());
		
		dest.writeString(imageUrl);
		dest.writeString(materialName);
		dest.writeString(itemName);
		dest.writeString(itemUrl);
	}
	
	public static final Creator<SearchResultProductList> CREATOR = new Creator<SearchResultProductList>() {
		@Override
		public SearchResultProductList createFromParcel(Parcel in) {
			return new SearchResultProductList(in);
		}

		@Override
		public SearchResultProductList[] newArray(int size) {
			return new SearchResultProductList[size];
		}
	};

	public String getImageUrl() {
		return imageUrl;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemUrl() {
		return itemUrl;
	}

	public String getMaterialName() {
		return materialName;
	}

	
}
