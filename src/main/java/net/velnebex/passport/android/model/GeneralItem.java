/*
 * Models one entry of a server list: a name, a code and four option strings, read from JSON and
 * passed between components as a Parcelable. Identity rests on the code alone through equals and
 * hashCode, so items with equal codes match in sets and maps. The fourth option holds embedded
 * JSON text, which getCheckList turns into CheckItem objects.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralItem extends ServerItem implements Parcelable {
	private JSONObject mJsonObject;
	
	private String	mName;
	private String	mCode;
	private String	mOption1;
	private String	mOption2;
	private String	mOption3;
	private String	mOption4;

	@Override
	public final void fromJson(JSONObject json) {
		mJsonObject = json;

		mName = getString(json,  "Name");
		mCode = getString(json,  "Code");
		mOption1 = getString(json, "option1");
		mOption2 = getString(json, "option2");
		mOption3 = getString(json, "option3");
		mOption4 = getString(json, "option4");		
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	/**
	 * const.
	 */
	public GeneralItem() {
	}  

	@Override
	public final boolean equals(Object other) { 
		if (this == other)
			return true;
 
		// This is an exact class match, so an instance of a subclass never equals a plain
		// GeneralItem.
		if (other == null || getClass() != other.getClass())
			return false;
		
		GeneralItem lItem = (GeneralItem) other;
		return mCode.equals(lItem.mCode);
	}

	/**
	 * Parses mOption4 as a JSON object and wraps each element of its "checklist" array as a
	 * CheckItem. A missing or null array gives an empty list. Text that is not a JSON object makes
	 * this return null, and that includes the "" that getString stores when option4 is absent.
	 */
	public final ArrayList getCheckList() {
		try {
			ArrayList mList = new ArrayList();
			JSONObject json = new JSONObject(mOption4);
			JSONArray jsonArray = getArray(json, "checklist");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); ++i) {
					CheckItem checkItem = new CheckItem();
					checkItem.fromJson(jsonArray.getJSONObject(i));
					mList.add(checkItem);
				}
			}
			return mList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public final int hashCode() {
		return mCode.hashCode();
	}

	/**
	 * Getter.
	 */
	public final String getCode() {
		return mCode;
	}
		
	/**
	 * Getter.
	 */
	public final String getOption1() {
		return mOption1;
	}
	
	public final String getOption2() {
		return mOption2;
	}
	
	public final String getOption3() {
		return mOption3;
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// Seven strings are written in a fixed order that the Parcel constructor reads back in the
		// same order. The JSON text goes last, and it needs mJsonObject to be non-null.
		dest.writeString(mName);
		dest.writeString(mCode);
		dest.writeString(mOption1);
		dest.writeString(mOption2);
		dest.writeString(mOption3);
		dest.writeString(mOption4);	
		dest.writeString(mJsonObject.toString());
	}

	public static final Parcelable.Creator<GeneralItem> CREATOR = new Parcelable.Creator<GeneralItem>() {
		public GeneralItem createFromParcel(Parcel in) {
			return new GeneralItem(in);
		}

		public GeneralItem[] newArray(int size) {
			return new GeneralItem[size];
		}
	};

	public GeneralItem(Parcel in) {		
		mName = in.readString();
		mCode = in.readString();
		mOption1 = in.readString();
		mOption2 = in.readString();
		mOption3 = in.readString();
		mOption4 = in.readString();
		
		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}  
}
