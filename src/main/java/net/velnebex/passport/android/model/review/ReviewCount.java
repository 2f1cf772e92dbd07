/*
 * Holds a text count and a list of ids read from one JSON object, and can move between Android
 * components as a Parcelable. fromJson fills it: it keeps the source object, reads "count" as text
 * and copies the "ids" array when there is one. writeToParcel writes the count, the ids and the
 * JSON text in that order, and the Parcel constructor reads them back in the same order, so the
 * two must change together. getCountAsLong turns the text count into a number for callers.
 */
package net.velnebex.passport.android.model.review;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for JSON reading process
 */
public class ReviewCount extends ServerItem
        implements Parcelable {

    private static final String JSON_KEY_COUNT = "count";
    private static final String JSON_KEY_IDS = "ids";

    /**
     * Android rebuilds instances from a Parcel through this field, which must be public, static
     * and named CREATOR.
     */
    public static final Creator<ReviewCount> CREATOR = new Creator<ReviewCount>() {

        @Override
        public ReviewCount createFromParcel(Parcel source) {
            return new ReviewCount(source);
        }

        @Override
        public ReviewCount[] newArray(int size) {
            return new ReviewCount[size];
        }
    };

    private String mCount;
    private List<String> mIds;

    private JSONObject mJsonObject;

    public ReviewCount() {
        // Dummy
    }

    public ReviewCount(Parcel in) {
        mCount = in.readString();
        // The list has to exist first, because readStringList fills a list that is passed in.
        mIds = new ArrayList<>();
        in.readStringList(mIds);

        try {
            // JSON text that does not parse is logged and leaves mJsonObject null.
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

        mCount = ServerItem.getString(jsonObject, JSON_KEY_COUNT);

        mIds = new ArrayList<>();
        // ids is read only when its value is an array; otherwise mIds stays an empty list, not
        // null.
        if (jsonObject.has(JSON_KEY_IDS)
                && jsonObject.get(JSON_KEY_IDS) instanceof JSONArray) {
            JSONArray jsonAarray = jsonObject.getJSONArray(JSON_KEY_IDS);
            for (int index = 0; index < jsonAarray.length(); index++) {
                // getString turns each element into text, so numeric ids come out as strings.
                mIds.add(jsonAarray.getString(index));
            }
        }
    }

    @Override
    public final JSONObject getJsonObject() {
        return mJsonObject;
    }

    /**
     * Get Count
     *
     * @return this count to long
     */
    public final long getCountAsLong() {
        // For example, "12" gives 12, while null, "" or "12a" give 0.
        long count = 0;
        if (!TextUtils.isEmpty(mCount)) {
            try {
                count = Long.parseLong(mCount);
            } catch (Exception exception) {
                // Not a number: the count stays 0
            }
        }

        return count;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCount);
        dest.writeStringList(mIds);
        // Written last, so the Parcel constructor reads it last.
        dest.writeString(mJsonObject.toString());
    }
}
