/*
 * Holds one article read from a server JSON object: its image URL, image name and detail URL, plus
 * the JSON object itself. fromJson fills all four fields. writeToParcel and the Parcel constructor
 * copy the object across processes. The JSON goes first as a string, then the three strings, in
 * that same order on both sides.
 */
package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialArticle extends ServerItem implements Parcelable {
    private JSONObject mJsonObject;
    private String imageUrl;

    private String imageName;

    private String detailUrl;

    public SpecialArticle() {
    }

    public SpecialArticle(Parcel in) {
        try {
            // If the stored string fails to parse, the exception is only logged and mJsonObject
            // stays null. The three string fields are still read.
            mJsonObject = new JSONObject(in.readString());
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
        // The read order must match the write order in writeToParcel, or each field receives
        // another field's value.
        imageUrl = in.readString();
        imageName = in.readString();
        detailUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void fromJson(JSONObject json) {
        mJsonObject = json;
        imageUrl = getString(json, "image_url");
        imageName = getString(json, "image_name");
        detailUrl = getString(json, "detail_url");
    }

    @Override
    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This expects mJsonObject to be non-null, which means fromJson or a successful parcel
        // read must have run first. Otherwise toString is called on null.
        dest.writeString(mJsonObject.toString());
        dest.writeString(imageUrl);
        dest.writeString(imageName);
        dest.writeString(detailUrl);
    }

    public static final Creator<SpecialArticle> CREATOR = new Creator<SpecialArticle>() {
        @Override
        public SpecialArticle createFromParcel(Parcel in) {
            return new SpecialArticle(in);
        }

        @Override
        public SpecialArticle[] newArray(int size) {
            return new SpecialArticle[size];
        }
    };
}
