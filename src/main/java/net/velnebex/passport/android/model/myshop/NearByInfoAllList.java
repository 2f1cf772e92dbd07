/*
 * Models a shop with a name, a link URL and a list of nearby items, each a NearbyInfoAll. fromJson
 * parses the "info_list" array into items, and getJsonObject writes them back under the same key,
 * so the two round-trip. Two transport paths exist. Parcelable writes the strings, the kept JSON
 * text and the list in a fixed order. Java serialization skips the transient list and JSON object
 * by default, so writeObject and readObject carry them as JSON strings instead.
 */
package net.velnebex.passport.android.model.myshop;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByInfoAllList extends ServerItem implements Serializable, Parcelable {

    private String shopName;
    private String linkUrl;
    /**
     * Transient, so default serialization leaves it out; writeObject stores the items as JSON
     * array text and readObject rebuilds them.
     */
    private transient List<NearbyInfoAll> infoList;
    private transient JSONObject mJsonObject;

    public static final Creator<NearByInfoAllList> CREATOR = new Creator<NearByInfoAllList>() {
        @Override
        public final NearByInfoAllList createFromParcel(Parcel source) {
            return new NearByInfoAllList(source);
        }

        @Override
        public final NearByInfoAllList[] newArray(int size) {
            return new NearByInfoAllList[size];
        }
    };

    public NearByInfoAllList() {
    }

    /**
     * Reads the four values in the order writeToParcel writes them.
     */
    public NearByInfoAllList(Parcel parcel) {
        this.shopName = parcel.readString();
        this.linkUrl = parcel.readString();
        // JsonObject
        try {
            this.mJsonObject = new JSONObject(parcel.readString());
        } catch (JSONException e) {
            AppUtils.logException(e);
        }
        this.infoList = new ArrayList<>();
        // The class loader lets readList find NearbyInfoAll's CREATOR for each element it
        // rebuilds.
        parcel.readList(this.infoList, NearbyInfoAll.class.getClassLoader());
    }

    @Override
    public final void fromJson(JSONObject jsonObject) throws JSONException {
        this.mJsonObject = jsonObject;
        this.shopName = ServerItem.getString(jsonObject, "shop_name");
        this.linkUrl = ServerItem.getString(jsonObject, "link_url");

        // A null or empty array leaves infoList as an empty list, not null. If an element is not
        // an object, getJSONObject throws JSONException out of this method, and infoList keeps
        // only the items parsed before it.
        JSONArray json = ServerItem.getArray(jsonObject, "info_list");
        this.infoList = new ArrayList<>();
        if (json != null && json.length() > 0) {
            for (int i = 0; i < json.length(); i++) {
                NearbyInfoAll item = new NearbyInfoAll();
                item.fromJson(json.getJSONObject(i));
                this.infoList.add(item);
            }
        }
    }

    @Override
    public final JSONObject getJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("shop_name", this.shopName);
            jsonObject.put("link_url", this.linkUrl);
            // The items go in as a JSON array, so fromJson can read the cached list back.
            JSONArray infoArray = new JSONArray();
            if (this.infoList != null) {
                for (NearbyInfoAll item : this.infoList) {
                    infoArray.put(item.getJsonObject());
                }
            }
            jsonObject.put("info_list", infoArray);
            return jsonObject;
        } catch (JSONException e) {
        }
        return this.mJsonObject;
    }

    /**
     * Holds NearbyInfoAll items. It is empty when the response had none.
     */
    public final List getInfoList() {
        return this.infoList;
    }

    public final String getLinkUrl() {
        return this.linkUrl;
    }

    public final String getShopName() {
        return shopName;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads
        dest.writeString(shopName);
        dest.writeString(linkUrl);
        dest.writeString(mJsonObject.toString());
        dest.writeList(infoList);
    }

    /**
     * Writes the default fields (shopName and linkUrl) and then two strings: the kept JSON text
     * and the items as JSON array text. Each string is written as null when its field is null, so
     * readObject can tell a missing list from an empty one. Example: a list of two items goes out
     * as "[{...},{...}]", and each element comes from item.getJsonObject().
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(mJsonObject != null ? mJsonObject.toString() : null);
        JSONArray infoArray = new JSONArray();
        if (infoList != null) {
            for (NearbyInfoAll item : infoList) {
                infoArray.put(item.getJsonObject());
            }
        }
        out.writeObject(infoList != null ? infoArray.toString() : null);
    }

    /**
     * Must read the two strings in the same order writeObject wrote them. A null items string
     * leaves infoList null; otherwise each array element is parsed back through
     * NearbyInfoAll.fromJson. Parse errors are rethrown as IOException, so deserialization fails
     * as a whole.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        String items = (String) in.readObject();
        try {
            this.mJsonObject = json != null ? new JSONObject(json) : null;
            if (items != null) {
                JSONArray array = new JSONArray(items);
                this.infoList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    NearbyInfoAll item = new NearbyInfoAll();
                    item.fromJson(array.getJSONObject(i));
                    this.infoList.add(item);
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

}
