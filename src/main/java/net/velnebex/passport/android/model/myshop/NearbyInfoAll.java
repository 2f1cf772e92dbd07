/*
 * Holds one nearby site: name, category, integer distance, thumbnail URL and detail URL, read from
 * server JSON by fromJson. getJsonObject writes the same five keys back; NearByInfoAllList uses
 * this to serialize its items, and fromJson reads them again. Unlike the sibling classes, the
 * parcel form puts the kept JSON text last, after the five fields, and the Parcel constructor
 * mirrors that order.
 */
package net.velnebex.passport.android.model.myshop;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyInfoAll extends ServerItem implements Parcelable {
    private String siteName;
    private String siteCategory;
    /**
     * Read with ServerItem.getInt under "site_dist" and parcelled with writeInt and readInt, so it
     * must stay an int on every path.
     */
    private int siteDist;
    private String thumbnailImgUrl;
    private String siteDetailUrl;

    private JSONObject mJsonObject;


    public static final Creator<NearbyInfoAll> CREATOR = new Creator<NearbyInfoAll>() {
        @Override
        public final NearbyInfoAll createFromParcel(Parcel source) {
            return new NearbyInfoAll(source);
        }

        @Override
        public final NearbyInfoAll[] newArray(int size) {
            return new NearbyInfoAll[size];
        }
    };

    /**
     * NearByInfoAllList uses this to create an empty item before calling fromJson on it.
     */
    public NearbyInfoAll() {
    }

    /**
     * The int distance is read third, matching writeInt in writeToParcel; reading it any other way
     * would misalign every later value. The JSON text comes last, so a parse failure there only
     * leaves mJsonObject null after all fields are set.
     */
    public NearbyInfoAll(Parcel parcel) {
        this.siteName = parcel.readString();
        this.siteCategory = parcel.readString();
        this.siteDist = parcel.readInt();
        this.thumbnailImgUrl = parcel.readString();
        this.siteDetailUrl = parcel.readString();

        // JsonObject
        try {
            this.mJsonObject = new JSONObject(parcel.readString());
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public final void fromJson(JSONObject jsonObject) {
        this.mJsonObject = jsonObject;
        this.siteName = ServerItem.getString(jsonObject, "site_name");
        this.siteCategory = ServerItem.getString(jsonObject, "site_category");
        this.siteDist = ServerItem.getInt(jsonObject, "site_dist");
        this.thumbnailImgUrl = ServerItem.getString(jsonObject, "thumbnail_img_url");
        this.siteDetailUrl = ServerItem.getString(jsonObject, "site_detail_url");
    }

    @Override
    public final JSONObject getJsonObject() {
        try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("site_name", this.siteName);
                jsonObject.put("site_category", this.siteCategory);
                jsonObject.put("site_dist", this.siteDist);
                jsonObject.put("thumbnail_img_url", this.thumbnailImgUrl);
                jsonObject.put("site_detail_url", this.siteDetailUrl);
            return jsonObject;
        } catch (JSONException e) {
        }
        return this.mJsonObject;
    }

    public final String getSiteCategory() {
        return this.siteCategory;
    }

    public final String getSiteDetailUrl() {
        return this.siteDetailUrl;
    }

    public final int getSiteDist() {
        return this.siteDist;
    }

    public final String getSiteName() {
        return this.siteName;

    }

    public final String getThumbnailImgUrl() {
        return this.thumbnailImgUrl;
    }


    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads
        dest.writeString(siteName);
        dest.writeString(siteCategory);
        dest.writeInt(siteDist);
        dest.writeString(thumbnailImgUrl);
        dest.writeString(siteDetailUrl);

        // Written last, so the constructor reads it after the five fields.
        dest.writeString(mJsonObject.toString());
    }
}
