/*
 * Models one checkable entry: display text, a link text and URL, iframe, section and support-info
 * identifiers, plus a checked flag held locally. fromJson fills the six strings from lower-case
 * JSON keys, and getJsonObject builds a new JSON object from the current fields, so setter changes
 * appear in it. The Parcel constructor and writeToParcel move the same six strings and the flag in
 * one fixed order so the item can pass between Android components. The checked flag travels in the
 * parcel but never in the JSON.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckItem extends ServerItem implements Parcelable {

    private String linkText;
    private String linkUrl;
    private String sectionId;
    private String text;
    private String iFrameId;

    private String supportInfoKey;
    private boolean isChecked;

    /**
     * All fields stay null and the flag false until fromJson or the setters run.
     */
    public CheckItem() { }

    /**
     * Reads in exactly the order writeToParcel writes: text, linkText, linkUrl, iFrameId,
     * sectionId, supportInfoKey, then the flag byte. Reordering either side shifts every value
     * into the wrong field.
     */
    public CheckItem(Parcel in) {
        this.text = in.readString();
        this.linkText = in.readString();
        this.linkUrl = in.readString();
        this.iFrameId = in.readString();
        this.sectionId = in.readString();
        this.supportInfoKey = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 0 or 1.
        this.isChecked = in.readByte() != 0;
    }

    /**
     * Android's parcel factory: createFromParcel goes through the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<CheckItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new CheckItem(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new CheckItem[size];
        }
    };

    private JSONObject mJsonObject;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void fromJson(JSONObject jsonObject) {
        mJsonObject = jsonObject;

        text = getString(jsonObject, "text");
        linkText = getString(jsonObject, "linktext");
        linkUrl = getString(jsonObject, "linkurl");
        iFrameId = getString(jsonObject, "iframeid");
        sectionId = getString(jsonObject, "sectionid");
        supportInfoKey = getString(jsonObject, "supportinfokey");
    }

    /**
     * Rebuilds from the fields, so it reflects setter changes. In Android's org.json a null value
     * leaves its key out. If a put throws, the object given to fromJson is returned instead, which
     * is null if fromJson never ran.
     */
    @Override
    public final JSONObject getJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("text", text);
            jsonObject.put("linktext", linkText);
            jsonObject.put("linkurl", linkUrl);
            jsonObject.put("iframeid", iFrameId);
            jsonObject.put("sectionid", sectionId);
            jsonObject.put("supportinfokey", supportInfoKey);

            return jsonObject;
        } catch (JSONException jsonEx ) {
            return mJsonObject;
        }
    }

    /**
     * @return linkText
     */
    public final String getLinkText() {
        return linkText;
    }

    public final String getLinkUrl() {
        return linkUrl;
    }

    /**
     * @return sectionId
     */
    public final String getSectionId() {
        return sectionId;
    }

    public final String getSupportInfoKey() {
        return supportInfoKey;
    }

    public final String getText() {
        return text;
    }

    public final String getIFrameId() {
        return iFrameId;
    }

    public final boolean isChecked() {
        return isChecked;
    }

    /**
     * Changes local state only; the flag is written to a parcel but not to getJsonObject's output.
     */
    public final void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * @param mLinkText linkText に設定する値
     */
    public final void setLinkText(String mLinkText) {
        this.linkText = mLinkText;
    }

    /**
     * @param sectionId sectionId に設定する値
     */
    public final void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * @param text text に設定する値
     */
    public final void setText(String text) {
        this.text = text;
    }

    public final void setIFrameId(String iFrameId) {
        this.iFrameId = iFrameId;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(linkText);
        dest.writeString(linkUrl);
        dest.writeString(iFrameId);
        dest.writeString(sectionId);
        dest.writeString(supportInfoKey);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

}
