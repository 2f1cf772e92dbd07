/*
 * Models a maintenance notice from the server as message text plus a detail URL, taken from the
 * "message" and "detail_url" keys. ShoppingPageInfo fills a list of these through fromJson. Parcel
 * support writes the raw JSON, then the message, then the URL.
 */
package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MaintenanceMessage extends ServerItem implements Parcelable {
	
	private JSONObject mJsonObject;
	
	private String message;
	private String detailUrl;
	
	public MaintenanceMessage(){};
	
	/**
	 * Must read in the same order writeToParcel writes, since swapping two reads would put the URL
	 * into message. A JSON parse error is logged and the strings are still read.
	 */
	public MaintenanceMessage(Parcel in){
		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
		
		message = in.readString();
		detailUrl = in.readString();
	}

	@Override
	public void fromJson(JSONObject json) {
		mJsonObject = json;
		
		message = getString(json, "message");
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
		
		dest.writeString(message);
		dest.writeString(detailUrl);
	}
	
	public static final Creator<MaintenanceMessage> CREATOR = new Creator<MaintenanceMessage>() {
		@Override
		public MaintenanceMessage createFromParcel(Parcel in) {
			return new MaintenanceMessage(in);
		}

		@Override
		public MaintenanceMessage[] newArray(int size) {
			return new MaintenanceMessage[size];
		}
	};
	
	public String getDetailUrl() {
		return detailUrl;
	}
	public String getMessage() {
		return message;
	}

}
