/*
 * Holds one nearby-site digest entry from the server: site name, category, thumbnail URL, detail
 * URL and shop name. fromJson copies these from the given object and keeps it, and getJsonObject
 * builds a new object with the same five keys. Parcelling writes the kept JSON text and then the
 * five strings, and the Parcel constructor reads them back in that order.
 */
package net.velnebex.passport.android.model.myshop;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NearByInfoDigestList extends ServerItem implements Parcelable {
    /**
     * The source object from fromJson or the parcel. It is written first to the parcel, and
     * getJsonObject returns it only when building a fresh object throws.
     */
    private JSONObject mJsonObject;
    private String siteName;
    private String siteCategory;
    private String thumbnailImgUrl;
    private String siteDetailUrl;
    private String shopName;

    public static final Creator<NearByInfoDigestList> CREATOR = new Creator<NearByInfoDigestList>() {
        @Override
        public final NearByInfoDigestList createFromParcel(Parcel source) {
            return new NearByInfoDigestList(source);
        }

        @Override
        public final NearByInfoDigestList[] newArray(int size) {
            return new NearByInfoDigestList[size];
        }
    };

    /**
     * If the first string fails to parse, the error is logged and mJsonObject stays null. The five
     * field reads still follow, so later values are not shifted.
     */
    public NearByInfoDigestList(Parcel parcel) {
        // JsonObject
        try {
            this.mJsonObject = new JSONObject(parcel.readString());
        } catch (JSONException e) {
            AppUtils.logException(e);
        }

        this.siteName = parcel.readString();
        this.siteCategory = parcel.readString();
        this.thumbnailImgUrl = parcel.readString();
        this.siteDetailUrl = parcel.readString();
        this.shopName = parcel.readString();
    }

    @Override
    public final void fromJson(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
        this.siteName = ServerItem.getString(jsonObject, "site_name");
        this.siteCategory = ServerItem.getString(jsonObject, "site_category");
        this.thumbnailImgUrl = ServerItem.getString(jsonObject, "thumbnail_img_url");
        this.siteDetailUrl = ServerItem.getString(jsonObject, "site_detail_url");
        this.shopName = ServerItem.getString(jsonObject, "shop_name");
    }

    /**
     * The output holds only these five keys; any other key in the original response is not carried
     * over.
     */
    @Override
    public final JSONObject getJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("site_name", this.siteName);
            jsonObject.put("site_category", this.siteCategory);
            jsonObject.put("thumbnail_img_url", this.thumbnailImgUrl);
            jsonObject.put("site_detail_url", this.siteDetailUrl);
            jsonObject.put("shop_name", this.shopName);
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
        dest.writeString(siteName);
        dest.writeString(siteCategory);
        dest.writeString(thumbnailImgUrl);
        dest.writeString(siteDetailUrl);
        dest.writeString(shopName);
    }
}
