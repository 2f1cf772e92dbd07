/*
 * Holds one favorited product parsed from JSON: JAN code, name, size, color, shop, price, image
 * URL, SKU, date added and several availability flags. fromJson reads each flag as an int where
 * only 1 means true, and getJsonObject writes it back as 1 or 0, so a JSON round trip keeps the
 * flags. The Parcel constructor and writeToParcel move every field plus the raw JSON text in one
 * fixed order so the item can pass between Android components. Unlike the JSON output, the parcel
 * also restores the full original object.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteProduct extends ServerItem implements Parcelable {

    private String janCode;
    private String itemName;
    private String size;
    private String color;
    private String shopCode;
    private String delFlag;
    private boolean webFlag;
    private long price;
    private String itemImgUrl;
    private String materialName;
    private String skuName;
    private String addDate;

    private boolean noExistItemSummary;
    private boolean noNetHandling;
    private boolean noInventory;
    private boolean addCartButtonFlag;
    private boolean orderItemFlag;
    private JSONObject mJsonObject;

    public FavoriteProduct() { }

    /**
     * Must read in the same order writeToParcel writes: twelve values from janCode to addDate,
     * then five flag ints, then the raw JSON string. Any mismatch shifts the values that follow
     * into the wrong fields.
     */
    public FavoriteProduct(Parcel in) {
        this.janCode = in.readString();
        this.itemName = in.readString();
        this.size = in.readString();
        this.color = in.readString();
        this.shopCode = in.readString();
        this.delFlag = in.readString();
        // Booleans travel as ints, and only 1 reads back as true.
        this.webFlag = in.readInt() == 1;
        this.price = in.readLong();
        this.itemImgUrl = in.readString();
        this.materialName = in.readString();
        this.skuName = in.readString();
        this.addDate = in.readString();

        this.noExistItemSummary = in.readInt() == 1;
        this.noNetHandling = in.readInt() == 1;
        this.noInventory = in.readInt() == 1;
        this.addCartButtonFlag = in.readInt() == 1;
        this.orderItemFlag = in.readInt() == 1;

        // Rebuilds the raw JSON from its text. On a JSONException the exception is logged and
        // mJsonObject stays null, while the fields read above stay filled.
        try {
            this.mJsonObject = new JSONObject(in.readString());
        } catch (JSONException jsonEx) {
            AppUtils.logException(jsonEx);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Keeps the given object and maps its snake_case keys to fields. Each flag is true only when
     * its int equals exactly 1, so a value of 2 gives false.
     */
    @Override
    public final void fromJson(JSONObject jsonObject) {
        mJsonObject = jsonObject;

        janCode          = getString(jsonObject, "jan");
        itemName         = getString(jsonObject, "item_name");
        size             = getString(jsonObject, "size");
        color            = getString(jsonObject, "color");
        shopCode         = getString(jsonObject, "shop_cd");
        delFlag          = getString(jsonObject, "del_flag");
        webFlag          = getInt(jsonObject, "web_flag") == 1;
        price            = getLong(jsonObject, "price");
        itemImgUrl       = getString(jsonObject, "item_img_url");
        materialName     = getString(jsonObject, "material_name");
        skuName          = getString(jsonObject, "sku_name");
        addDate          = getString(jsonObject, "add_date");
        noExistItemSummary = getInt(jsonObject, "noExistItemSummary") == 1;
        noNetHandling    = getInt(jsonObject, "noNetHandling") == 1;
        noInventory      = getInt(jsonObject, "noInventory") == 1;
        addCartButtonFlag = getInt(jsonObject, "addCartButtonFlag") == 1;
        orderItemFlag    = getInt(jsonObject, "orderItemFlag") == 1;
    }

    /**
     * Builds a new object from the fields, writing each boolean as 1 or 0 so that fromJson reads
     * it back the same way. Keys of the stored input that fromJson ignores are not carried over.
     * If a put throws JSONException, the stored input is returned instead.
     */
    @Override
    public final JSONObject getJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("jan", janCode);
            jsonObject.put("item_name", itemName);
            jsonObject.put("size", size);
            jsonObject.put("color", color);
            jsonObject.put("shop_cd", shopCode);
            jsonObject.put("del_flag", delFlag);
            jsonObject.put("web_flag", webFlag ? 1 : 0);
            jsonObject.put("price", price);
            jsonObject.put("item_img_url", itemImgUrl);
            jsonObject.put("material_name", materialName);
            jsonObject.put("sku_name", skuName);
            jsonObject.put("add_date", addDate);
            jsonObject.put("noExistItemSummary", noExistItemSummary ? 1 : 0);
            jsonObject.put("noNetHandling", noNetHandling ? 1 : 0 );
            jsonObject.put("noInventory", noInventory ? 1 : 0 );
            jsonObject.put("addCartButtonFlag", addCartButtonFlag ? 1 : 0 );
            jsonObject.put("orderItemFlag", orderItemFlag ? 1 : 0 );

            return jsonObject;
        } catch (JSONException jsonEx ) {
            return mJsonObject;
        }
    }

    /**
     * @return addDate
     */
    public final String getDate() {
        return addDate;
    }

    /**
     * @return color
     */
    public final String getNote() {
        return color;
    }

    /**
     * @return itemImgUrl
     */
    public final String getImageUrl() {
        return itemImgUrl;
    }

    /**
     * @return itemName
     */
    public final String getName() {
        return itemName;
    }

    /**
     * @return janCode
     */
    public final String getId() {
        return janCode;
    }

    /**
     * @return size
     */
    public final String getLabel() {
        return size;
    }

    /**
     * @return skuName
     */
    public final String getDetail() {
        return skuName;
    }

    /**
     * @return 商品情報取得可否
     */
    public final boolean isDisabled() {
        // True exactly when noExistItemSummary arrived as 1, from either JSON or a parcel.
        return noExistItemSummary;
    }

    /**
     * Writes in the order the Parcel constructor reads. The last value is the text of mJsonObject,
     * so fromJson or the Parcel constructor must have set that object before this is called.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.janCode);
        dest.writeString(this.itemName);
        dest.writeString(this.size);
        dest.writeString(this.color);
        dest.writeString(this.shopCode);
        dest.writeString(this.delFlag);
        dest.writeInt(this.webFlag ? 1 : 0);
        dest.writeLong(this.price);
        dest.writeString(this.itemImgUrl);
        dest.writeString(this.materialName);
        dest.writeString(this.skuName);
        dest.writeString(this.addDate);

        dest.writeInt(this.noExistItemSummary ? 1 : 0);
        dest.writeInt(this.noNetHandling ? 1 : 0);
        dest.writeInt(this.noInventory ? 1 : 0);
        dest.writeInt(this.addCartButtonFlag ? 1 : 0);
        dest.writeInt(this.orderItemFlag ? 1 : 0);
        dest.writeString(this.mJsonObject.toString());
    }

    /**
     * Android's parcel factory: createFromParcel goes through the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<FavoriteProduct> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new FavoriteProduct(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new FavoriteProduct[size];
        }
    };
}
