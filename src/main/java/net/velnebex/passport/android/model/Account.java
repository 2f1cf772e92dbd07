/*
 * Holds one member account parsed from a server JSON object. The constructor hands the object to
 * fromJson, which copies each key into a field through the inherited getString, getInt and getLong
 * helpers. fromJson keeps the object itself for getJsonObject and reads the nested mile_period
 * block for this year's and last year's period bounds. The has* methods turn optional IDs and an
 * int flag into presence checks, and getDisplayNickName falls back to a localized string. Two
 * nested enums map a stage tier to a color: one as an RGBA float array with components from 0 to
 * 1, the other as an Android color int.
 */
package net.velnebex.passport.android.model;

import android.content.Context;
import android.graphics.Color;

import net.velnebex.passport.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There are no setters, so fields change only when fromJson runs, either at construction or when
 * it is called again.
 */
public class Account extends ServerItem {

    /**
     * Stage codes are kept as strings, so the leading zero matters: "010" and "10" are not equal
     * under equals.
     */
    public static final String SILVER_STAGE_CODE   = "010";
    public static final String GOLD_STAGE_CODE     = "020";
    public static final String PLATINUM_STAGE_CODE = "030";
    public static final String DIAMOND_STAGE_CODE   = "040";

    /**
     * In ascending order the thresholds are SILVER 20000, GOLD 50000 and PLATINUM 100000;
     * DIAMOND_STAGE_BASE_MILE shares PLATINUM's value of 100000.
     */
    public static final int GOLD_STAGE_START_MILE     = 50000;
    public static final int PLATINUM_STAGE_START_MILE = 100000;
    public static final int DIAMOND_STAGE_BASE_MILE = 100000;
    public static final int SILVER_STAGE_START_MILE     = 20000;


    private String mNextStageCode;
    private int nearPointExpireAmount;
    private String nearPointExpireDate;
    private String mileExpireDate;
    private String gender;
    private String birthday;
    private String ecMailAddress;
    private int isUserIconImage;
    private String twitterId;
    private String facebookId;
    private String googleId;
    private String appleId;
    /**
     * Compare against -1 before doing arithmetic with this, because fromJson stores that sentinel
     * rather than 0.
     */
    private long currentGiftMileFrom;
    private String nextStageName;
    private int mStageUp;
    private long nextGiftMile;
    private int nextGiftPoint;
    private String country;
    private int totalPoint;

    /**
     * The index equals the declaration order, from BASE at 0 to DIAMOND at 5, and it alone picks
     * the branch in getOpneGlColor.
     */
    public enum PIE_CHART_COLOR {
        BASE(0), BASIC(1), SILVER(2), GOLD(3),
        PLATINUM(4), DIAMOND(5);

        private final int index;

        PIE_CHART_COLOR(int index) {
            this.index = index;
        }

        /**
         * Builds a new four-element array on each call, so a caller can change its copy without
         * affecting others. BASE at index 0 has no case of its own and takes the default branch,
         * as would any index outside 1 to 5.
         */
        public float[] getOpneGlColor() {
            float[] cols = new float[4];

            switch (index) {
                case 1: // Red
                    cols[0] = 0.86f;
                    cols[1] = 0.01f;
                    cols[2] = 0.07f;
                    break;
                case 2: // Silver
                    cols[0] = 0.682f;
                    cols[1] = 0.682f;
                    cols[2] = 0.733f;
                    break;
                case 3: // Gold
                    cols[0] = 0.733f;
                    cols[1] = 0.635f;
                    cols[2] = 0.521f;
                    break;
                case 4: // Platinum
                    cols[0] = 0.764f;
                    cols[1] = 0.737f;
                    cols[2] = 0.705f;
                    break;
                case 5: // Diamond
                    cols[0] = 0.737f;
                    cols[1] = 0.764f;
                    cols[2] = 0.87f;
                    break;
                default: // Base
                    cols[0] = 0.858f;
                    cols[1] = 0.858f;
                    cols[2] = 0.858f;
                    break;
            }
            // Alpha is set after the switch so every branch, including the default, yields a fully
            // opaque value.
            cols[3] = 1.0f;

            return cols;
        }
    }

    /**
     * This enum has no BASE entry, so each tier's index is one lower than in PIE_CHART_COLOR:
     * SILVER is 2 there and 1 here. Map between the two enums by name, not by index.
     */
    public enum STAGE_NAME_COLOR {
        BASIC(0), SILVER(1), GOLD(2), PLATINUM(3), DIAMOND(4);

        private final int index;

        STAGE_NAME_COLOR(int index) {
            this.index = index;
        }

        /**
         * Parses the hex string on every call into an ARGB int; Color.parseColor makes a #RRGGBB
         * value fully opaque. BASIC at index 0 falls to the default case.
         */
        public int getColor() {
            int cols;

            switch (index) {
                case 1: // Silver
                    cols = Color.parseColor("#AEAEBB");
                    break;
                case 2: // Gold
                    cols = Color.parseColor("#BBA285");
                    break;
                case 3: // Platinum
                    cols = Color.parseColor("#C3BCB4");
                    break;
                case 4: // Diamond
                    cols = Color.parseColor("#BCC3DE");
                    break;
                default: // Basic
                    cols = Color.parseColor("#DD0214");
                    break;
            }

            return cols;
        }
    }

    private String mgid;
    private String mid;

    private String netstoreId;
    private String adid;
    private String mStageCode;

    private String stageName;
    private String startPeriod;
    private String endPeriod;
    private String lastStartPeriod;
    private String lastEndPeriod;

    private int unreadNotice;
    private String lineuserId;

    private String userIconImage;
    private String deviceToken;
    private String nickName;
    private String officialUserStatus;
    private long totalMile;
    private int unreadImportantNews;
    private String creditCardNo;

    private String mTel;

    /**
     * The exact object passed to fromJson, kept by reference and returned unchanged by
     * getJsonObject.
     */
    private JSONObject mJsonObject;

    private String milePushStage;

    /**
     * This is the only constructor, so every Account comes from a JSON object, and fromJson does
     * all the field setup.
     */
    public Account(JSONObject jsonObject) {
        fromJson(jsonObject);
    }

    /**
     * Like the other has* checks, this treats null and the empty string alike as absent; a single
     * space still counts as present.
     */
    public final boolean hasCreditCardNo() {
        return creditCardNo != null && creditCardNo.length() > 0;
    }

    public final boolean hasFacebookId() {
        return facebookId != null && facebookId.length() > 0;
    }

    public final boolean hasGoogleId() {
        return googleId != null && googleId.length() > 0;
    }

    public final boolean hasLineUserId() {
        return lineuserId != null && lineuserId.length() > 0;
    }

    public final boolean hasEcMailAddress() {
        return ecMailAddress != null && ecMailAddress.length() > 0;
    }

    public final boolean hasTwitterId() {
        return twitterId != null && twitterId.length() > 0;
    }

    /**
     * Only the value 1 gives true; 0, 2 or -1 all give false.
     */
    public final boolean hasUserIconImageFlag() {
        return isUserIconImage == 1;
    }

    /**
     * Overwrites every field from jsonObject. When called again on the same instance, the four
     * mile-period fields can keep their earlier values if the block at the end throws before
     * reaching them.
     */
    @Override
    public final void fromJson(JSONObject jsonObject) {
        mJsonObject = jsonObject;

        nickName              = getString(jsonObject, "nickName");
        userIconImage         = getString(jsonObject, "userIconImage");
        officialUserStatus    = getString(jsonObject, "officialUserStatus");
        country               = getString(jsonObject, "country");
        totalMile             = getLong(jsonObject, "totalMile");
        totalPoint            = getInt(jsonObject, "totalPoint");
        // -1 when the key is missing or not a number
        long giftMileFrom;
        // has() is checked first so that an absent key takes the else path. Android's getLong
        // accepts a numeric string such as "120" but throws JSONException for "abc", which yields
        // -1.
        if (jsonObject.has("currentGiftMileFrom")) {
            try {
                giftMileFrom = jsonObject.getLong("currentGiftMileFrom");
            } catch (JSONException jsonEx) {
                giftMileFrom = -1L;
            }
        } else {
            giftMileFrom = -1L;
        }
        currentGiftMileFrom   = giftMileFrom;
        nextGiftMile          = getLong(jsonObject, "nextGiftMile");
        nextGiftPoint         = getInt(jsonObject, "nextGiftPoint");
        nearPointExpireDate   = getString(jsonObject, "nearPointExpireDate");
        nearPointExpireAmount = getInt(jsonObject, "nearPointExpireAmount");
        mileExpireDate        = getString(jsonObject, "mileExpireDate");
        gender                = getString(jsonObject, "gender");
        birthday              = getString(jsonObject, "birthday");
        ecMailAddress         = getString(jsonObject, "ecMailAddress");
        creditCardNo          = getString(jsonObject, "creditCardNo");
        mgid                  = getString(jsonObject, "mgid");
        mid                   = getString(jsonObject, "mid");
        lineuserId            = getString(jsonObject, "lineuserid");
        deviceToken           = getString(jsonObject, "device_token");
        unreadNotice          = getInt(jsonObject, "unread_notice");
        stageName             = getString(jsonObject, "stageName");
        mStageCode            = getString(jsonObject, "stageCd");
        nextStageName         = getString(jsonObject, "nextStageName");
        mNextStageCode        = getString(jsonObject, "nextStageCd");
        mStageUp              = getInt(jsonObject, "stageUp");
        netstoreId            = getString(jsonObject, "netstoreId");
        adid                  = getString(jsonObject, "adid");
        unreadImportantNews   = getInt(jsonObject, "unread_important_news");
        isUserIconImage       = getInt(jsonObject, "isUserIconImage");
        twitterId             = getString(jsonObject, "twitterId");
        facebookId            = getString(jsonObject, "facebookId");
        googleId              = getString(jsonObject, "googleId");
        appleId               = getString(jsonObject, "appleId");
        milePushStage         = getString(jsonObject, "milePushStage");
        mTel                  = getString(jsonObject, "tel");

        // getJSONObject throws JSONException when a key is absent or its value is not an object.
        // The empty catch then stops parsing, so fields not yet assigned keep their prior values
        // (null on a new Account). If this_year is missing, none of the four period fields is set.
        try {
            startPeriod = getString(jsonObject.getJSONObject("mile_period")
                    .getJSONObject("this_year"), "start");
            endPeriod = getString(jsonObject.getJSONObject("mile_period")
                    .getJSONObject("this_year"), "end");

            // If last_year is not an object, for example JSON null, the getJSONObject calls below
            // throw. This year's bounds stay set, and the last-year fields keep whatever they
            // held, including the nulls assigned here when this branch ran.
            if (getString(jsonObject.getJSONObject("mile_period"), "last_year").equals("null")) {
                lastStartPeriod = null;
                lastEndPeriod = null;
            }
            lastStartPeriod = getString(jsonObject.getJSONObject("mile_period")
                    .getJSONObject("last_year"), "start");
            lastEndPeriod = getString(jsonObject.getJSONObject("mile_period")
                    .getJSONObject("last_year"), "end");

        } catch (JSONException jsonEx ) {}
    }

    /**
     * Returns the stored input rather than an object rebuilt from the fields, so it still holds
     * keys that fromJson never reads.
     */
    @Override
    public final JSONObject getJsonObject() {
        return mJsonObject;
    }

    public final String getAdid() {
        return adid;
    }

    public final String getBirthday() {
        return birthday;
    }

    public final long getCurrentGiftMileFrom() {
        return currentGiftMileFrom;
    }

    public final String getDeviceToken() {
        return deviceToken;
    }

    /**
     * Uses nickName when it is non-null and non-empty; otherwise it loads a string resource, so
     * the Context is needed only for that fallback.
     */
    public final String getDisplayNickName(Context context) {
        if (nickName != null && !nickName.equals("")) {
            return nickName;
        }

        return context.getString(R.string.top_my_muji_msg_muji_user);
    }

    public final String getFacebookId() {
        return facebookId;
    }

    public final String getGender() {
        return gender;
    }

    /**
     * @return milePushStage
     */
    public final String getMilePushStage() {
        return milePushStage;
    }

    /**
     * @return nextGiftMile
     */
    public final long getNextGiftMile() {
        return nextGiftMile;
    }

    public final String getNickName() {
        return nickName;
    }

    /**
     * @return mStageCode
     */
    public final String getStageCode() {
        return mStageCode;
    }

    /**
     * @return stageName
     */
    public final String getStageName() {
        return stageName;
    }

    /**
     * @return stageUp
     */
    public final int getStageUp() {
        return mStageUp;
    }

    /**
     * Lists every parsed field and then the whole raw JSON object.
     */
    @Override
    public final String toString() {
        return "Account{" +
                ", nickName='" + nickName + '\'' +
                ", userIconImage='" + userIconImage + '\'' +
                ", officialUserStatus='" + officialUserStatus + '\'' +
                ", country='" + country + '\'' +
                ", totalMile=" + totalMile +
                ", totalPoint=" + totalPoint +
                ", currentGiftMileFrom=" + currentGiftMileFrom +
                ", nextGiftMile=" + nextGiftMile +
                ", nextGiftPoint=" + nextGiftPoint +
                ", nearPointExpireDate=" + nearPointExpireDate +
                ", nearPointExpireAmount=" + nearPointExpireAmount +
                ", mileExpireDate=" + mileExpireDate +
                ", gender=" + gender +
                ", birthday='" + birthday + '\'' +
                ", ecMailAddress='" + ecMailAddress + '\'' +
                ", creditCardNo='" + creditCardNo + '\'' +
                ", mgid='" + mgid + '\'' +
                ", mid='" + mid + '\'' +
                ", lineuserId='" + lineuserId + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                ", unreadNotice=" + unreadNotice +
                ", stageName='" + stageName + '\'' +
                ", mStageCode='" + mStageCode + '\'' +
                ", nextStageName='" + nextStageName + '\'' +
                ", mNextStageCode='" + mNextStageCode + '\'' +
                ", startPeriod='" + startPeriod + '\'' +
                ", endPeriod='" + endPeriod + '\'' +
                ", lastStartPeriod='" + lastStartPeriod + '\'' +
                ", lastEndPeriod='" + lastEndPeriod + '\'' +
                ", mStageUp=" + mStageUp +
                ", netstoreId='" + netstoreId + '\'' +
                ", adid='" + adid + '\'' +
                ", unread_important_news='" + unreadImportantNews + '\'' +
                ", isUserIconImage='" + isUserIconImage + '\'' +
                ", twitterId='" + twitterId + '\'' +
                ", facebookId='" + facebookId + '\'' +
                ", googleId='" + googleId + '\'' +
                ", appleId='" + appleId + '\'' +
                ", milePushStage='" + milePushStage + '\'' +
                ", tel='" + mTel + '\'' +
                ", mJsonObject=" + mJsonObject +
                '}';
    }

    /**
     * @return totalMile
     */
    public final long getTotalMile() {
        return totalMile;
    }

    public final String getTwitterId() {
        return twitterId;
    }

    /**
     * @return unreadImportantNews
     */
    public final int getUnreadImportantNews() {
        return unreadImportantNews;
    }

    /**
     * @return unreadNotice
     */
    public final int getUnreadNotice() {
        return unreadNotice;
    }

    public final String getUserIconImage() {
        return userIconImage;
    }

    public final boolean hasAppleId() {
        return appleId != null && appleId.length() > 0;
    }
}
