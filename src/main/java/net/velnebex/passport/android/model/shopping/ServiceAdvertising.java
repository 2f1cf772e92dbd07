/*
 * Models a service advertisement as an image URL and a detail URL read from server JSON.
 * ShoppingPageInfo builds these from its "service_advertising" array. Parcel support writes the
 * raw JSON text and then the two strings, and the Parcel constructor reads them back in that
 * order.
 */
package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAdvertising extends ServerItem implements Parcelable {
	
	private JSONObject mJsonObject;
	
	private String imageUrl;
	
	private String detailUrl;
	
	public ServiceAdvertising(){};
		
	/**
	 * Reads back in writeToParcel's order, with the JSON text before the image and detail URLs. A
	 * parse error is logged and only leaves mJsonObject null; both URLs are still read.
	 */
	public ServiceAdvertising(Parcel in){
			
		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
		
		imageUrl = in.readString();
		detailUrl = in.readString();
	}

	@Override
	public void fromJson(JSONObject json) {
		mJsonObject = json;
		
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
		
		dest.writeString(imageUrl);
		dest.writeString(detailUrl);
	}
		
	public static final Creator<ServiceAdvertising> CREATOR = new Creator<ServiceAdvertising>() {
		@Override
		public ServiceAdvertising createFromParcel(Parcel in) {
			return new ServiceAdvertising(in);
		}

		@Override
		public ServiceAdvertising[] newArray(int size) {
			return new ServiceAdvertising[size];
		}
	};
		
}
