/*
 * Models a menu banner with a title, an image URL and a detail URL taken from server JSON.
 * ShoppingPageInfo creates these from its "menu_banner_list" array. It writes its raw JSON text
 * and then each field to a Parcel, and reads them back in that order.
 */
package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuBanner extends ServerItem implements Parcelable {
	
	private JSONObject mJsonObject;
	
	private String title;
	private String imageUrl;
	private String detailUrl;
	
	public MenuBanner(){};
	
	/**
	 * The order here is JSON text, title, image URL, detail URL, matching writeToParcel. On a JSON
	 * parse error mJsonObject stays null, but the three strings are still read.
	 */
	public MenuBanner(Parcel in){
		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
		
		title = in.readString();
		imageUrl = in.readString();
		detailUrl = in.readString();
	}

	@Override
	public void fromJson(JSONObject json) {
		mJsonObject = json;
		
		title = getString(json, "title");
		imageUrl = getString(json, "image_url");
		detailUrl = getString(json, "detail_url");

	}

	@Override
	public JSONObject getJsonObject() {
		return mJsonObject;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mJsonObject.toString());
		
		dest.writeString(title);
		dest.writeString(imageUrl);
		dest.writeString(detailUrl);
	}
	
	public static final Creator<MenuBanner> CREATOR = new Creator<MenuBanner>() {
		@Override
		public MenuBanner createFromParcel(Parcel in) {
			return new MenuBanner(in);
		}

		@Override
		public MenuBanner[] newArray(int size) {
			return new MenuBanner[size];
		}
	};
	
	public String getDetailUrl() {
		return detailUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getTitle() {
		return title;
	}
}
