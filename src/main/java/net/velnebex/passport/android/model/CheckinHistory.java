/*
 * Holds one entry of a check-in history parsed from JSON: shop code and name, the raw check-in
 * timestamp, stamp ID, position and image template, and a country or prefecture code and name.
 * getFormattedCheckinDate formats the timestamp for a locale string read from app resources.
 * getStampImageForDensity fills the image template's size for the screen. The input object is kept
 * by reference and returned by getJsonObject.
 */
package net.velnebex.passport.android.model;

import format.DateFormatter;

import android.content.res.Resources;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;

import org.json.JSONObject;

public class CheckinHistory extends ServerItem {

    private String checkinDate;
    private String shopId;
    private String shopName;
    private int stampId;
    private int stampIndex;
    private String stampImg;
    private String countryPrefCd;
    private String countryPrefName;

    private JSONObject mJsonObject;

    @Override
    public final void fromJson(JSONObject jsonObject) {
        mJsonObject = jsonObject;

        shopId          = getString(jsonObject, "shop_cd");
        shopName        = getString(jsonObject, "shop_name");
        checkinDate     = getString(jsonObject, "checkin_datetime");
        stampId         = getInt(jsonObject, "stamp_id");
        stampIndex      = getInt(jsonObject, "stamp_index");
        stampImg        = getString(jsonObject, "stamp_img");
        countryPrefCd   = getString(jsonObject, "country_pref_cd");
        countryPrefName = getString(jsonObject, "country_pref_name");
    }

    /**
     * @see ServerItem#getJsonObject()
     */
    @Override
    public final JSONObject getJsonObject() {
        return mJsonObject;
    }

    public final String getCountryPrefCd() {
        return countryPrefCd;
    }

    public final String getCountryPrefName() {
        return countryPrefName;
    }

    /**
     * Reads the locale from the application singleton, so no Context argument is needed. The raw
     * value is parsed with pattern yyyyMMddHHmmss, which expects fourteen digits running from the
     * year down to the seconds.
     */
    public final String getFormattedCheckinDate() {
        String locale = MujiApplication.instance.getString(R.string.locale_select);
        return DateFormatter.formatDate(checkinDate, "yyyyMMddHHmmss", locale);
    }

    /**
     * @return shopName
     */
    public final String getShopName() {
        return shopName;
    }

    /**
     * @return stampId
     */
    public final int getStampId() {
        return stampId;
    }

    /**
     * Uses the same scheme as Checkin with smaller sizes: density below 2.0 fills {size} with 121,
     * otherwise 162. A null or empty template is returned unchanged, with no logging.
     */
    public final String getStampImageForDensity(Resources resources) {
        if (stampImg == null
                || stampImg.isEmpty() ) {
            return stampImg;
        }

        if (resources.getDisplayMetrics().density < 2.0f) {
            return stampImg.replace("{size}", "121");
        } else {
            return stampImg.replace("{size}", "162");
        }
    }

    /**
     * @return stampIndex
     */
    public final int getStampIndex() {
        return stampIndex;
    }
}
