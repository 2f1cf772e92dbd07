/*
 * Holds a user's profile text and five sets of counts (review, helpful, follow to, follow from,
 * clip), each a nested ReviewCount read from one JSON object. fromJson keeps the source object,
 * reads the text fields, and builds a ReviewCount for each key whose value is a JSON object. A
 * nested field stays null when its key is missing or holds another type. As a Parcelable,
 * writeToParcel and the Parcel constructor use the same field order, and the nested counts go
 * through ReviewCount's own parcel code.
 */
package net.velnebex.passport.android.model.review;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for JSON reading process
 */
public class UserReviewCount extends ServerItem
        implements Parcelable {

    private static final String JSON_KEY_NICK_NAME = "nickname";
    private static final String JSON_KEY_ICON_URL = "icon_url";
    private static final String JSON_KEY_OFFICIAL_USER_STATUS = "official_user_status";
    private static final String JSON_KEY_CUSTOMER_STATUS = "customer_status";
    private static final String JSON_KEY_REVIEW = "review";
    private static final String JSON_KEY_HELPFUL = "helpful";
    private static final String JSON_KEY_FOLLOW_TO = "follow_to";
    private static final String JSON_KEY_FOLLOW_FROM = "follow_from";
    private static final String JSON_KEY_CLIP = "clip";
    private static final String JSON_KEY_IS_ENTRY_FOLLOW = "is_entry_follow";
    private static final String JSON_KEY_IS_ENTRY_FOLLOW_ID = "is_entry_follow_id";

    /**
     * Android rebuilds instances from a Parcel through this public static CREATOR field.
     */
    public static final Creator<UserReviewCount> CREATOR = new Creator<UserReviewCount>() {
        @Override
        public UserReviewCount createFromParcel(Parcel in) {
            return new UserReviewCount(in);
        }

        @Override
        public UserReviewCount[] newArray(int size) {
            return new UserReviewCount[size];
        }
    };

    private String mNickname;
    private String mIconUrl;
    private String mOfficialUserStatus;
    private String mCustomerStatus;
    /**
     * Each nested count stays null unless fromJson found a JSON object under its key or the parcel
     * held one.
     */
    private ReviewCount mReview;
    private ReviewCount mHelpful;
    private ReviewCount mFollowTo;
    private ReviewCount mFollowFrom;
    private ReviewCount mClip;
    private String mIsEntryFollow;
    private String mIsEntryFollowId;

    private JSONObject mJsonObject;

    public UserReviewCount() {
        // Dummy
    }

    public UserReviewCount(Parcel in) {
        mNickname = in.readString();
        mIconUrl = in.readString();
        mOfficialUserStatus = in.readString();
        mCustomerStatus = in.readString();
        // readParcelable needs ReviewCount's class loader to find its CREATOR, and a null written
        // by writeParcelable comes back as null.
        mReview = in.readParcelable(ReviewCount.class.getClassLoader());
        mHelpful = in.readParcelable(ReviewCount.class.getClassLoader());
        mFollowTo = in.readParcelable(ReviewCount.class.getClassLoader());
        mFollowFrom = in.readParcelable(ReviewCount.class.getClassLoader());
        mClip = in.readParcelable(ReviewCount.class.getClassLoader());
        // These two are read after the five nested counts, matching the write order.
        mIsEntryFollow = in.readString();
        mIsEntryFollowId = in.readString();

        try {
            // As in ReviewCount, JSON text that does not parse is logged and leaves mJsonObject
            // null.
            mJsonObject = new JSONObject(in.readString());
        } catch (JSONException exception) {
            AppUtils.logException(exception);
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * @param jsonObject JSONObject
     * @throws JSONException JSONException
     */
    @Override
    public final void fromJson(JSONObject jsonObject)
            throws JSONException {

        mJsonObject = jsonObject;

        mNickname = ServerItem.getString(jsonObject, JSON_KEY_NICK_NAME);
        mIconUrl = ServerItem.getString(jsonObject, JSON_KEY_ICON_URL);
        mOfficialUserStatus = ServerItem.getString(jsonObject, JSON_KEY_OFFICIAL_USER_STATUS);
        mCustomerStatus = ServerItem.getString(jsonObject, JSON_KEY_CUSTOMER_STATUS);

        // The instanceof test skips a JSON null or a value of another type, which getJSONObject
        // would reject with an exception.
        if (jsonObject.has(JSON_KEY_REVIEW) && jsonObject.get(JSON_KEY_REVIEW) instanceof JSONObject) {
            JSONObject reviewObject = jsonObject.getJSONObject(JSON_KEY_REVIEW);
            mReview = new ReviewCount();
            // A JSONException from the nested parse reaches the caller, and the fields set before
            // it keep their new values.
            mReview.fromJson(reviewObject);
        }

        if (jsonObject.has(JSON_KEY_HELPFUL) && jsonObject.get(JSON_KEY_HELPFUL) instanceof JSONObject) {
            JSONObject helpfulObject = jsonObject.getJSONObject(JSON_KEY_HELPFUL);
            mHelpful = new ReviewCount();
            mHelpful.fromJson(helpfulObject);
        }

        if (jsonObject.has(JSON_KEY_FOLLOW_TO) && jsonObject.get(JSON_KEY_FOLLOW_TO) instanceof JSONObject) {
            JSONObject followToObject = jsonObject.getJSONObject(JSON_KEY_FOLLOW_TO);
            mFollowTo = new ReviewCount();
            mFollowTo.fromJson(followToObject);
        }

        if (jsonObject.has(JSON_KEY_FOLLOW_FROM) && jsonObject.get(JSON_KEY_FOLLOW_FROM) instanceof JSONObject) {
            JSONObject followFromObject = jsonObject.getJSONObject(JSON_KEY_FOLLOW_FROM);
            mFollowFrom = new ReviewCount();
            mFollowFrom.fromJson(followFromObject);
        }

        if (jsonObject.has(JSON_KEY_CLIP) && jsonObject.get(JSON_KEY_CLIP) instanceof JSONObject) {
            JSONObject clipObject = jsonObject.getJSONObject(JSON_KEY_CLIP);
            mClip = new ReviewCount();
            mClip.fromJson(clipObject);
        }

        // These are read last, so a failure in a nested parse leaves them unset.
        mIsEntryFollow = ServerItem.getString(jsonObject, JSON_KEY_IS_ENTRY_FOLLOW);
        mIsEntryFollowId = ServerItem.getString(jsonObject, JSON_KEY_IS_ENTRY_FOLLOW_ID);
    }

    @Override
    public final JSONObject getJsonObject() {
        return mJsonObject;
    }

    /**
     * Get Follow From
     *
     * @return this ReviewCount
     */
    public final ReviewCount getFollowFrom() {
        // Null when the JSON had no object under "follow_from".
        return mFollowFrom;
    }

    /**
     * Get Follow To
     *
     * @return this ReviewCount
     */
    public final ReviewCount getFollowTo() {
        // Null when the JSON had no object under "follow_to".
        return mFollowTo;
    }

    /**
     * Get Helpful
     *
     * @return this ReviewCount
     */
    public final ReviewCount getHelpful() {
        // Null when the JSON had no object under "helpful".
        return mHelpful;
    }

    /**
     * Get Review
     *
     * @return this ReviewCount
     */
    public final ReviewCount getReview() {
        // Null when the JSON had no object under "review".
        return mReview;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNickname);
        dest.writeString(mIconUrl);
        dest.writeString(mOfficialUserStatus);
        dest.writeString(mCustomerStatus);
        // writeParcelable writes the class name ahead of the object so the reader can find its
        // CREATOR, and a null field is written as a null marker.
        dest.writeParcelable(mReview, flags);
        dest.writeParcelable(mHelpful, flags);
        dest.writeParcelable(mFollowTo, flags);
        dest.writeParcelable(mFollowFrom, flags);
        dest.writeParcelable(mClip, flags);
        dest.writeString(mIsEntryFollow);
        dest.writeString(mIsEntryFollowId);
        // Written last, so the Parcel constructor reads it last.
        dest.writeString(mJsonObject.toString());
    }
}
