/*
 * Keeps one service entry as its JSON object and carries it between components as a Parcel.
 * writeToParcel writes the JSON text, and the Parcel constructor parses that text back.
 */
package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server item for one entry of the shopping page's service list. Nothing reads its fields, so
 * only the raw JSON is kept.
 */
public class Services extends ServerItem implements Parcelable {

	private JSONObject mJsonObject;

	public Services(){};

	public Services(Parcel in){
		try {
			// On a parse failure the exception is only logged, and mJsonObject stays null.
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}

	@Override
	public void fromJson(JSONObject json) {
		mJsonObject = json;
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
		// The JSON must already be set, by fromJson or a successful parse, because it is written
		// as one string.
		dest.writeString(mJsonObject.toString());
	}

	public static final Creator<Services> CREATOR = new Creator<Services>() {
		@Override
		public Services createFromParcel(Parcel in) {
			return new Services(in);
		}

		@Override
		public Services[] newArray(int size) {
			return new Services[size];
		}
	};
}
