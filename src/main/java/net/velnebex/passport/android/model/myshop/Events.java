/*
 * Holds one event entry parsed from a server JSON object: image URL, name, detail URL, store name,
 * and start and end day values. fromJson fills the fields and keeps the source object, while
 * getJsonObject builds a fresh object from the fields under the same keys. The parcel form writes
 * the kept JSON text first and then the six strings, and the Parcel constructor reads them back in
 * that exact order, so the two must change together.
 */
package net.velnebex.passport.android.model.myshop;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Events extends ServerItem implements Parcelable {

    /**
     * The object last passed to fromJson or rebuilt from parcel text. It goes out as the first
     * parcel value, and getJsonObject returns it only when building a new object throws.
     */
    private JSONObject mJsonObject;
    private String eventImgUrl;
    private String eventName;
    private String eventDetailUrl;
    private String storeName;
    private String eventStartymd;
    private String eventEndymd;

    public static final Creator<Events> CREATOR = new Creator<Events>() {
        @Override
        public final Events createFromParcel(Parcel source) {
            return new Events(source);
        }

        @Override
        public final Events[] newArray(int size) {
            return new Events[size];
        }
    };

    /**
     * Reads seven strings in the order writeToParcel writes them. If the JSON text fails to parse,
     * the error is logged and mJsonObject stays null, but the six field reads still run, so later
     * values keep their positions.
     */
    public Events(Parcel parcel) {
        // JsonObject
        try {
            this.mJsonObject = new JSONObject(parcel.readString());
        } catch (JSONException e) {
            AppUtils.logException(e);
        }

        this.eventImgUrl = parcel.readString();
        this.eventName = parcel.readString();
        this.eventDetailUrl = parcel.readString();
        this.storeName = parcel.readString();
        this.eventStartymd = parcel.readString();
        this.eventEndymd = parcel.readString();
    }

    @Override
    public final void fromJson(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
        this.eventImgUrl = ServerItem.getString(jsonObject, "event_img_url");
        this.eventName = ServerItem.getString(jsonObject, "event_name");
        this.eventDetailUrl = ServerItem.getString(jsonObject, "event_detail_url");
        this.storeName = ServerItem.getString(jsonObject, "store_name");
        this.eventStartymd = ServerItem.getString(jsonObject, "event_start_ymd");
        this.eventEndymd = ServerItem.getString(jsonObject, "event_end_ymd");
    }

    /**
     * Builds a new object rather than returning mJsonObject, so any server key that has no field
     * here is dropped from the result.
     */
    @Override
    public final JSONObject getJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_img_url", this.eventImgUrl);
            jsonObject.put("event_name", this.eventName);
            jsonObject.put("event_detail_url", this.eventDetailUrl);
            jsonObject.put("store_name", this.storeName);
            jsonObject.put("event_start_ymd", this.eventStartymd);
            jsonObject.put("event_end_ymd", this.eventEndymd);
            return jsonObject;
        } catch (JSONException e) {
        }
        return this.mJsonObject;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJsonObject.toString());
        dest.writeString(eventImgUrl);
        dest.writeString(eventName);
        dest.writeString(eventDetailUrl);
        dest.writeString(storeName);
        dest.writeString(eventStartymd);
        dest.writeString(eventEndymd);
    }
}
