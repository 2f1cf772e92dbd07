/*
 * Models one free-editor area entry from the server: an image URL, an image name and a detail URL
 * read from a JSON object. ShoppingPageInfo builds lists of these with fromJson. The class can
 * also travel through a Parcel, which carries the raw JSON text followed by the three strings.
 */
package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeEditerArea extends ServerItem implements Parcelable {
	
	private JSONObject mJsonObject;
	
	private String imageUrl;
	private String imageName;
	private String detailUrl;
	
	public FreeEditerArea(){};
	
	/**
	 * Reads fields in writeToParcel's order: JSON text first, then image URL, image name and
	 * detail URL. A JSON parse error is only logged, so the object is still built with mJsonObject
	 * null.
	 */
	public FreeEditerArea(Parcel in){
		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
		
		imageUrl = in.readString();
		imageName = in.readString();
		detailUrl = in.readString();
	}

	@Override
	public void fromJson(JSONObject json) {
		mJsonObject = json;
		
		imageUrl = getString(json, "image_url");
		imageName = getString(json, "image_name");
		detailUrl = getString(json, "detail_url");

	}

	@Override
	public JSONObject getJsonObject() {
		// Returns the object passed to fromJson or rebuilt from the parcel, not one assembled from
		// the fields.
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
		dest.writeString(imageName);
		dest.writeString(detailUrl);
		
	}
	
	public static final Creator<FreeEditerArea> CREATOR = new Creator<FreeEditerArea>() {
		@Override
		public FreeEditerArea createFromParcel(Parcel in) {
			return new FreeEditerArea(in);
		}

		@Override
		public FreeEditerArea[] newArray(int size) {
			return new FreeEditerArea[size];
		}
	};
	
	public String getDetailUrl() {
		return detailUrl;
	}
	public String getImageName() {
		return imageName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	
}
