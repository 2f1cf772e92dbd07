/*
 * Models a server list response: a master category and the GeneralItem entries parsed from its
 * "List" array. fromJson builds the items, and getMujiPassportItem and getMujiVeldaVelItem pick
 * one out by code. The parcel form holds the category, the items in GeneralItem's own parcel
 * format, and the raw JSON text. The Parcel constructor reads these back in that order.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralList extends ServerItem implements Parcelable {
	public static final String MASTER_CATEGORY_CONFIG = "config";
	public static final String MASTER_CATEGORY_TERMS_OF_USE = "terms_of_use";
	public static final String CODE_MUJI_PASSPORT = "mujipassport";
	public static final String CODE_MUJI_PASSPORT_PAY = "mujipassportpay";
	  
	private JSONObject mJsonObject;
	
	private String mMasterCategory;
	private List<GeneralItem> mList;
	
	@Override
	public final void fromJson(JSONObject json) throws JSONException {
		mJsonObject = json;
		
		mMasterCategory = getString(json, "masterCategory");
		mList = new ArrayList<GeneralItem>();
		// getArray returns an empty array when "List" is missing or null, so the loop then runs
		// zero times. An element that is not a JSON object throws JSONException out of fromJson.
		JSONArray jsonArray = getArray(json, "List");
		for (int i = 0; i < jsonArray.length(); ++i) {
			GeneralItem generalItem = new GeneralItem();
			generalItem.fromJson(jsonArray.getJSONObject(i));
			mList.add(generalItem);
		}
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}
	
	/**
	 * Getter.
	 */
	public final GeneralItem getMujiPassportItem() {
		// Scans every item without stopping, so if several items carry the code, the last one
		// wins. The result is null when none matches or when fromJson has not run.
		GeneralItem mujiPassport = null;
		if(mList != null && mList.size() > 0) {
			for (GeneralItem generalItem : mList) {
				if(generalItem.getCode().equals(CODE_MUJI_PASSPORT)) {
					mujiPassport = generalItem;
				}
			}
		}
		return mujiPassport;
	}
	
	/**
	 * Getter.
	 */
	public final GeneralItem getMujiVeldaVelItem() {
		GeneralItem mujiVeldaVel = null;
		if(mList != null && mList.size() > 0) {
			for (GeneralItem generalItem : mList) {
				if(generalItem.getCode().equals(CODE_MUJI_PASSPORT_PAY)) {
					mujiVeldaVel = generalItem;
				}
			}
		}
		return mujiVeldaVel;
	}
	
	/**
	 * Getter.
	 */
	public final List getList() {
		return mList;
	}
	
	/**
	 * Getter.
	 */
	public final String getMasterCategory() {
		return mMasterCategory;
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {	
		dest.writeString(mMasterCategory);
		// Each element is written by GeneralItem's writeToParcel. This matches
		// createTypedArrayList with GeneralItem.CREATOR in the constructor.
		dest.writeTypedList(mList);
		dest.writeString(mJsonObject.toString());
	}

	/**
	 * const.
	 */
	public GeneralList() {
	}  

	/**
	 * Parcel
	 */
	public GeneralList(Parcel in) {
		mMasterCategory = in.readString();
		mList = in.createTypedArrayList(GeneralItem.CREATOR);	
		
		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}

	public static final Parcelable.Creator<GeneralList> CREATOR = new Parcelable.Creator<GeneralList>() {
		public GeneralList createFromParcel(Parcel in) {
			return new GeneralList(in);
		}

		public GeneralList[] newArray(int size) {
			return new GeneralList[size];
		}
	};
}
