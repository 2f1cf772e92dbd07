/*
 * Holds one shop record received from the server as JSON, plus a few display values the app fills
 * in later. fromJson copies keyed values out of the JSON object and keeps that object, which
 * getJsonObject returns as is. The Parcel constructor and writeToParcel move the same fields, plus
 * the JSON text, through a Parcel in one fixed order. CREATOR uses that constructor so Android can
 * rebuild a Shop from a Parcel. The three distance values set through the setters are not
 * parcelled, so a rebuilt Shop has them back at null and 0.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  店舗情報
 */
public class Shop extends ServerItem implements  Parcelable{
    //店舗/商品コード
    private String shopID;
    //店舗/商品名
    private String shopName;
    //郵便番号
    private String zipCode;
    //住所
    private String address;
    //都道府県名
    private String prefName;
    //市町村名
    private String cityName;
    //緯度
    private double latitude;
    //経度
    private double longitude;
    //電車/車でのアクセス
    private String access;
    //電話番号1
    private String tel1;
    //電話番号2
    private String tel2;
    //営業時間1
    private String bussinessHours1;
    //営業時間2
    private String bussinessHours2;
    //営業時間3
    private String bussinessHours3;
    // 店舗情報サイトへのURL
    private String shopUrl;
    //検索キーワード
    private String searchKeyword;
    //店舗カテゴリー
    private String shopCategory;
    //ラインナップ
    private String lineup;
    //サービス内容
    private String service;
    //臨時休業日
    private String closedData;
    //更新日時
    private long updatedUnix;
    //削除フラグ
    private boolean deleted;
    //お気に入り店舗
    private String favorite;
    //Jsonオブジェクト
    private JSONObject mJsonObject;
    // 表示用距離
    private String displayDistance;
    // 表示用距離(アクセシビリティ用)
    private String displayDistanceForAccessibility;
    // 現在地からの距離
    private float distanceFromCurrentLocation;
    // 自動フォローフラグ
    private boolean autoFollow;
    // 距離
    private int dist;
    // 国コード
    private String countryCd;

    //定数

    // autoFollow用 値
    private static final int IS_AUTO_FOLLOW_VALUE = 1;

    // ショップステータスの削除を表す値
    private static final int DELETED_VALUE = 1;


	/**
	 * Gives an empty shop whose fields stay unset until fromJson runs; mJsonObject remains null,
	 * so writeToParcel needs fromJson or the Parcel constructor to have set it first.
	 */
	public Shop() {
        super();
		deleted = false;
	}

    @Override
    public void fromJson(JSONObject object) {
        // Storing the object first lets getJsonObject return the exact server data; the deleted
        // and autoFollow flags below become true only when their integer equals 1, so 0, 2 or any
        // other value gives false.
        mJsonObject = object;

        //店舗/商品コード
        shopID = getString(mJsonObject, "shop_cd");
        //店舗/商品名
        shopName= getString(mJsonObject, "shop_name");
        //郵便番号
        zipCode = getString(mJsonObject, "zip_code");
        //住所
        address = getString(mJsonObject, "address");
        //都道府県名
        prefName = getString(mJsonObject,"pref_name");
        //市町村名
        cityName = getString(mJsonObject,"city_name");
        //緯度
        latitude = getDouble(mJsonObject, "latitude");
        //経度
        longitude = getDouble(mJsonObject, "longitude");
        //電車/車でのアクセス
        access = getString(mJsonObject, "access");
        //電話番号1
        tel1 = getString(mJsonObject, "tel1");
        //電話番号2
        tel2 = getString(mJsonObject, "tel2");
        //営業時間1
        bussinessHours1 = getString(mJsonObject, "bussiness_hours1");
        //営業時間2
        bussinessHours2 = getString(mJsonObject, "bussiness_hours2");
        //営業時間3
        bussinessHours3 = getString(mJsonObject, "bussiness_hours3");
        //検索キーワード
        searchKeyword = getString(mJsonObject, "search_keyword");
        //店舗カテゴリー
        shopCategory = getString(mJsonObject, "shop_category");
        //ラインナップ
        lineup = getString(mJsonObject, "lineup");
        //サービス内容
        service = getString(mJsonObject, "service");
        //臨時休業日
        closedData  = getString(mJsonObject, "closed_data");
        //更新日時
        String updated = getString(mJsonObject, "updated");
        // An empty "updated" string leaves updatedUnix at its default 0; any other text must be a
        // plain decimal long, or Long.parseLong throws NumberFormatException and none of the later
        // fields in fromJson are assigned.
        if (!updated.isEmpty()) {
            updatedUnix = Long.parseLong(updated);
        }

        //削除フラグ
        deleted = (DELETED_VALUE == getInt(mJsonObject, "deleted"));
        //店舗情報サイトへのURL
        shopUrl  = getString(mJsonObject, "shop_url");
        //お気に入り店舗
        favorite = getString(mJsonObject, "favorite");
        // autoFollow
        autoFollow = (IS_AUTO_FOLLOW_VALUE == getInt(mJsonObject, "auto_follow_flag"));

        // 距離
        dist = getInt(mJsonObject, "dist");
        countryCd = getString(mJsonObject, "country_cd");
    }

    @Override
    public JSONObject getJsonObject() {
        // Returns the same object passed to fromJson, not a rebuilt one, and markFavorite does not
        // touch it, so its "favorite" value can differ from what isFavorite reports.
        return mJsonObject;
    }

    public String getAddress() {
        return address;
    }

    public String getDisplayDistance() {
        return displayDistance;
    }

    public String getDisplayDistanceForAccessibility() {
        return displayDistanceForAccessibility;
    }

    public float getDistanceFromCurrentLocation() {
        return distanceFromCurrentLocation;
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    public String getShopId() {
        return shopID;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopUrl() {
        return shopUrl;
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }

	/**
	 * Only the local field changes: isFavorite then reports true and the value travels through
	 * writeToParcel, while the stored JSON object keeps its old value.
	 */
	public void markFavorite() {
		favorite = "1";
	}

    public boolean isFavorite() {
        // Comparing from the literal side means a null favorite simply yields false; only the
        // exact string "1" counts.
        return "1".equals(favorite);
    }

    /**
     * The three display distance values come only from these setters: fromJson never sets them and
     * the Parcel does not carry them.
     */
    public void setDisplayDistance(String displayDistance) {
        this.displayDistance = displayDistance;
    }

    public void setDisplayDistanceForAccessibility(String displayDistanceForAccessibility) {
        this.displayDistanceForAccessibility = displayDistanceForAccessibility;
    }

    public void setDistanceFromCurrentLocation(float distanceFromCurrentLocation) {
        this.distanceFromCurrentLocation = distanceFromCurrentLocation;
    }

    /**
     * Must read each value in exactly the order writeToParcel writes it; moving, adding or
     * removing one read without the matching write shifts every later value into the wrong field.
     */
    public Shop(Parcel in) {
        try {
            mJsonObject = new JSONObject(in.readString());
        }
        catch (JSONException e) {
            // The JSON text has already been consumed when parsing fails, so the reads below stay
            // aligned with the Parcel; mJsonObject is then left null.
            AppUtils.logException(e);
        }
        //店舗/商品コード
        shopID = in.readString();
        //店舗/商品名
        shopName= in.readString();
        //郵便番号
        zipCode = in.readString();
        //住所
        address = in.readString();
        //都道府県名
        prefName = in.readString();
        //市町村名
        cityName = in.readString();
        //緯度
        latitude = in.readDouble();
        //経度
        longitude = in.readDouble();
        //電車/車でのアクセス
        access = in.readString();
        //電話番号1
        tel1 = in.readString();
        //電話番号2
        tel2 = in.readString();
        //営業時間1
        bussinessHours1 = in.readString();
        //営業時間2
        bussinessHours2 = in.readString();
        //営業時間3
        bussinessHours3 = in.readString();
        //検索キーワード
        searchKeyword = in.readString();
        //店舗カテゴリー
        shopCategory = in.readString();
        //ラインナップ
        lineup = in.readString();
        //サービス内容
        service = in.readString();
        //臨時休業日
        closedData = in.readString();
        //更新日時
        updatedUnix = in.readLong();
        //削除フラグ
        deleted = (in.readByte() != (byte)0x0);
        //お気に入り店舗
        favorite = in.readString();
        //店舗情報サイトへのURL
        shopUrl = in.readString();
        // autoFollow
        autoFollow = (in.readByte() != (byte)0x0);
        // 距離
        dist = in.readInt();
        // 国コード
        countryCd = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means no contents need special handling, as no file descriptors are written.
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The JSON text goes first, matching the first read in the Parcel constructor; this throws
        // NullPointerException if mJsonObject was never set.
        dest.writeString(mJsonObject.toString());
        //店舗/商品コード
        dest.writeString(shopID);
        //店舗/商品名
        dest.writeString(shopName);
        //郵便番号
        dest.writeString(zipCode);
        //住所
        dest.writeString(address);
        //都道府県名
        dest.writeString(prefName);
        //市町村名
        dest.writeString(cityName);
        //緯度
        dest.writeDouble(latitude);
        //経度
        dest.writeDouble(longitude);
        //電車/車でのアクセス
        dest.writeString(access);
        //電話番号1
        dest.writeString(tel1);
        //電話番号2
        dest.writeString(tel2);
        //営業時間1
        dest.writeString(bussinessHours1);
        //営業時間2
        dest.writeString(bussinessHours2);
        //営業時間3
        dest.writeString(bussinessHours3);
        //検索キーワード
        dest.writeString(searchKeyword);
        //店舗カテゴリー
        dest.writeString(shopCategory);
        //ラインナップ
        dest.writeString(lineup);
        //サービス内容
        dest.writeString(service);
        //臨時休業日
        dest.writeString(closedData);
        //更新日時
        dest.writeLong(updatedUnix);
        //削除フラグ
        dest.writeByte((byte) (deleted ? 0x1 : 0x0));
        //お気に入り店舗
        dest.writeString(favorite);
        //店舗情報サイトへのURL
        dest.writeString(shopUrl);
        // autoFollow
        dest.writeByte((byte) (autoFollow ? 0x1 : 0x0));
        // 距離
        dest.writeInt(dist);
        // 国コード
        dest.writeString(countryCd);
    }


    /**
     * Android finds this static field by name when unparcelling a Shop, so it has no direct
     * callers in code; createFromParcel just delegates to the Parcel constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Shop> CREATOR = new Parcelable.Creator<Shop>() {
        @Override
        public Shop createFromParcel(Parcel in) {
            return new Shop(in);
        }

        @Override
        public Shop[] newArray(int size) {
            // Returns an array of the requested length holding only nulls, for Parcel to fill when
            // reading typed arrays of Shop.
            return new Shop[size];
        }
    };
}
