/*
 * Holds a barcode number and an app auth salt taken from a server JSON object, and carries them
 * between Android components as a Parcelable. fromJson fills both fields and keeps the source
 * object. The Parcel constructor and writeToParcel must stay in step, because fields are read back
 * in the order they were written.
 */
package net.velnebex.passport.android.model.salt;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAuthInfo extends ServerItem implements Parcelable{
	private JSONObject mJsonObject; 
	
 	private String barcodeNo;
 	private String appAuthSalt;
 	
 	public AppAuthInfo(){}
 	
 	/**
 	 * Reads the JSON text, then the barcode number, then the salt, which is the order
 	 * writeToParcel uses. A parse error is logged and leaves mJsonObject null, but the two strings
 	 * are still read.
 	 */
 	public AppAuthInfo(Parcel in){
 		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
 		
 		barcodeNo = in.readString();
 		appAuthSalt = in.readString();
 	}
 	
	@Override
	public void fromJson(JSONObject json) {
		mJsonObject = json;
		
		barcodeNo = getString(json, "barcodeNo");
		appAuthSalt = getString(json, "app_auth_salt");
		
	}

	@Override
	public JSONObject getJsonObject() {

		// Builds a fresh object from the two fields instead of returning the stored one. The
		// stored object is used only when a put throws.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("barcodeNo", barcodeNo);
			jsonObject.put("app_auth_salt", appAuthSalt);
			return jsonObject;
		} catch (JSONException e) {
			return mJsonObject;
		}
	}
	
	@Override
	public int describeContents() {
		
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(mJsonObject.toString());
		
		dest.writeString(barcodeNo);
		dest.writeString(appAuthSalt);
	}
	
	public static final Creator<AppAuthInfo> CREATOR = new Creator<AppAuthInfo>() {
		@Override
		public AppAuthInfo createFromParcel(Parcel in) {
			return new AppAuthInfo(in);
		}

		@Override
		public AppAuthInfo[] newArray(int size) {
			return new AppAuthInfo[size];
		}
	};
	
	public String getAppAuthSalt() {
		return appAuthSalt;
	}
	

}
