/*
 * Models one related product read from server JSON, keeping the raw object plus its SKU, item code
 * and item name, and passes it between components as a Parcelable. The parcel form holds the three
 * strings, the clickable flag as an int and the raw JSON text. The Parcel constructor reads them
 * back in that order.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RelatedItem extends ServerItem implements Parcelable {
	private JSONObject mJsonObject;
	
	private String mSku;
	private String mItemCode;
	private String mItemName;
	
	private boolean mClickable;
	
	private static final String JSON_KEY_SKU = "sku";
	private static final String JSON_KEY_ITEM_CODE = "item_code";
	private static final String JSON_KEY_ITEM_NAME = "item_name";
	
	@Override
	public final void fromJson(JSONObject json) {
		mJsonObject = json;
		
		mSku = getString(json, JSON_KEY_SKU);
		mItemCode = getString(json, JSON_KEY_ITEM_CODE);
		mItemName = getString(json, JSON_KEY_ITEM_NAME);
		
		// Every item parsed from JSON starts clickable. Apart from this line, the flag is set only
		// when it is restored from a parcel.
		mClickable = true;
	}

	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}
	
	@Override
	public final int describeContents() {
		return 0;
	}
    
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(mSku);
    	dest.writeString(mItemCode);
    	dest.writeString(mItemName);
    	
    	dest.writeInt(mClickable ? 1 : 0);

    	dest.writeString(mJsonObject.toString());
    }
	
	public static final Parcelable.Creator<RelatedItem> CREATOR = new Parcelable.Creator<RelatedItem>() {
		@Override
		public RelatedItem createFromParcel(Parcel aSource) {
			return new RelatedItem(aSource); 
		}
		
		@Override
		public RelatedItem[] newArray(int aSize) {
			return new RelatedItem[aSize];
		}
	};
	
	public RelatedItem(Parcel in) {
		mSku = in.readString();
		mItemCode = in.readString();
		mItemName = in.readString();
		
		mClickable = in.readInt() == 1;
		try {
			// A parse failure is logged and leaves mJsonObject null, but writeToParcel needs it
			// set.
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}
}
