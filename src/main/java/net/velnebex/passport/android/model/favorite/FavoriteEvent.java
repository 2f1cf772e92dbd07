/*
 * Holds one favorite event from the server, such as its id, image URL, store and event names,
 * price and detail URL. fromJson copies these from the given object and keeps it; getJsonObject
 * builds a new object from the fields under the same keys, returning the stored one only if
 * building throws. The Parcel constructor and writeToParcel move the seven strings and then the
 * stored JSON text, in one shared order.
 */
package net.velnebex.passport.android.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * お気に入りイベントクラス
 *
 */

public class FavoriteEvent extends ServerItem implements Parcelable {

    // イベントID
	private String eventId;
    // イベント画像のURL
	private String eventImgUrl;
    // 店舗名
    private String storeName;
    // イベント名
    private String eventName;
    // 価格
    private String price;
    // イベントのURL
    private String eventDetailUrl;
    // 登録日時
    private String registymdhms;
    //Jsonオブジェクト
    private JSONObject mJsonObject;

	public FavoriteEvent() {
        super();
	}

    /**
     * Must mirror writeToParcel read for read; a JSON text that fails to parse is logged and
     * leaves mJsonObject null, but the seven string fields read before it are kept.
     */
    public FavoriteEvent(Parcel in) {
        this.eventId = in.readString();
        this.eventImgUrl = in.readString();
        this.storeName = in.readString();
        this.eventName = in.readString();
        this.price = in.readString();
        this.eventDetailUrl = in.readString();
        this.registymdhms = in.readString();
        try {
            mJsonObject = new JSONObject(in.readString());
        }
        catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        // The raw object is kept only as the fallback for getJsonObject and as the text written to
        // a Parcel; the getters read the copied fields.
        mJsonObject = jsonObject;

        this.eventId = getString(jsonObject, "event_id");
        this.eventImgUrl = getString(jsonObject, "event_img_url");
        this.storeName = getString(jsonObject, "store_name");
        this.eventName = getString(jsonObject, "event_name");
        this.price = getString(jsonObject, "price");
        this.eventDetailUrl = getString(jsonObject, "event_detail_url");
        this.registymdhms = getString(jsonObject, "regist_ymdhms");
    }

    @Override
    public JSONObject getJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Using the same keys as fromJson means the result round-trips: fromJson on it
            // restores the same seven fields.
            jsonObject.put("event_id", eventId);
            jsonObject.put("event_img_url", eventImgUrl);
            jsonObject.put("store_name", storeName);
            jsonObject.put("event_name", eventName);
            jsonObject.put("price", price);
            jsonObject.put("event_detail_url", eventDetailUrl);
            jsonObject.put("regist_ymdhms", registymdhms);
            return jsonObject;
        }
        catch (JSONException e) {
            return mJsonObject;
        }
    }

	public String getEventDetailUrl() {
        return eventDetailUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventImgUrl() {
        return eventImgUrl;
    }

    public String getEventName() {
        return eventName;
    }

    public String getStoreName() {
        return storeName;
    }

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventId);
		dest.writeString(eventImgUrl);
		dest.writeString(storeName);
		dest.writeString(eventName);
		dest.writeString(price);
		dest.writeString(eventDetailUrl);
		dest.writeString(registymdhms);
        // Written last to match the final read in the Parcel constructor; it throws
        // NullPointerException if mJsonObject was never set.
        dest.writeString(mJsonObject.toString());
	}

	public static final Parcelable.Creator<FavoriteEvent> CREATOR = new Parcelable.Creator<FavoriteEvent>() {

		@Override
		public FavoriteEvent createFromParcel(Parcel source) {
			return new FavoriteEvent(source);
		}

		@Override
		public FavoriteEvent[] newArray(int size) {
            return new FavoriteEvent[size];
		}
	};

}
