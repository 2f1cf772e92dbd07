/*
 * Holds one delivery row and moves it between three forms: server JSON read by fromJson, JSON
 * rebuilt by getJsonObject for posting, and a Parcel for passing between Android components. JSON
 * and Parcel carry the same fields, except that selected travels only through the Parcel, so a row
 * read from JSON starts unselected. String fields start as "" and every string getter maps null
 * back to "", since setters and readString can store null.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the delivery list ("items"). It carries the delivery address, the ordered item
 * (jan, quantity, add date), the display texts of the order rows and the row's selection flag.
 * The quantity is the "qty" value: editing it changes what submitDeliveries posts. String getters
 * never return null.
 */
public class Delivery extends ServerItem implements Parcelable {

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Delivery> CREATOR = new Parcelable.Creator<Delivery>() {
        @Override
        public Delivery createFromParcel(Parcel in) {
            return new Delivery(in);
        }

        @Override
        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }
    };

    /**
     * Each string starts as "", so a row made with the no-argument constructor has no null text
     * before fromJson runs.
     */
    private String deliveryId = "";
    private String firstName = "";
    private String lastName = "";
    private String firstNameKana = "";
    private String lastNameKana = "";
    private String postalCode = "";
    private String prefecture = "";
    private String city = "";
    private String address1 = "";
    private String address2 = "";
    private String address3 = "";
    private String phoneNumber = "";
    private String jan = "";
    private String addDate = "";
    private String title = "";
    private String subtitle = "";
    private String imageUrl = "";
    private String expiration = "";
    private String description = "";
    private String note = "";
    private String category = "";
    private String giftId = "";
    private String code = "";
    private String productName = "";
    private String status = "";
    private String deliveryCode = "";
    private String slipNo = "";
    private String detailUrl = "";
    private String linkUrl = "";
    /**
     * quantity comes from "qty", limit from "limit" and lastDate from "last_date"; none of the
     * three is range-checked here.
     */
    private int quantity;
    private int limit;
    private int lastDate;
    /**
     * Selection state only. It is kept in the Parcel but is neither read by fromJson nor written
     * by getJsonObject.
     */
    private boolean selected;

    /**
     * Empty row; fill it with fromJson or the setters.
     */
    public Delivery() { }

    /** Reads the fields in the order writeToParcel writes them. */
    public Delivery(Parcel in) {
        // Any change to this sequence must be mirrored in writeToParcel, or every later field
        // shifts. For example, swapping the first two reads would put the first name into
        // deliveryId.
        this.deliveryId = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.firstNameKana = in.readString();
        this.lastNameKana = in.readString();
        this.postalCode = in.readString();
        this.prefecture = in.readString();
        this.city = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.phoneNumber = in.readString();
        this.jan = in.readString();
        this.addDate = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.imageUrl = in.readString();
        this.expiration = in.readString();
        this.description = in.readString();
        this.note = in.readString();
        this.category = in.readString();
        this.giftId = in.readString();
        this.code = in.readString();
        this.productName = in.readString();
        this.status = in.readString();
        this.deliveryCode = in.readString();
        this.slipNo = in.readString();
        this.detailUrl = in.readString();
        this.linkUrl = in.readString();
        // The three ints follow all the strings, then the flag as an int, matching the write side.
        this.quantity = in.readInt();
        this.limit = in.readInt();
        this.lastDate = in.readInt();
        // Only 1 counts as selected; any other int reads as false.
        this.selected = in.readInt() == 1;
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a field cleared through a setter comes back as null, which
        // the getters turn into "".
        dest.writeString(this.deliveryId);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.firstNameKana);
        dest.writeString(this.lastNameKana);
        dest.writeString(this.postalCode);
        dest.writeString(this.prefecture);
        dest.writeString(this.city);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.address3);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.jan);
        dest.writeString(this.addDate);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.imageUrl);
        dest.writeString(this.expiration);
        dest.writeString(this.description);
        dest.writeString(this.note);
        dest.writeString(this.category);
        dest.writeString(this.giftId);
        dest.writeString(this.code);
        dest.writeString(this.productName);
        dest.writeString(this.status);
        dest.writeString(this.deliveryCode);
        dest.writeString(this.slipNo);
        dest.writeString(this.detailUrl);
        dest.writeString(this.linkUrl);
        dest.writeInt(this.quantity);
        dest.writeInt(this.limit);
        dest.writeInt(this.lastDate);
        // The flag is written as 1 or 0 because the constructor reads it back with readInt.
        dest.writeInt(this.selected ? 1 : 0);
    }

    @Override
    public final void fromJson(JSONObject jsonObject) {
        // selected is not touched, so calling fromJson on an existing row keeps its selection
        // while replacing every other field. A missing key yields whatever ServerItem.getString
        // returns for it.
        deliveryId = getString(jsonObject, "delivery_id");
        firstName = getString(jsonObject, "first_name");
        lastName = getString(jsonObject, "last_name");
        firstNameKana = getString(jsonObject, "first_name_kana");
        lastNameKana = getString(jsonObject, "last_name_kana");
        postalCode = getString(jsonObject, "postal_code");
        prefecture = getString(jsonObject, "prefecture");
        city = getString(jsonObject, "city");
        address1 = getString(jsonObject, "address1");
        address2 = getString(jsonObject, "address2");
        address3 = getString(jsonObject, "address3");
        phoneNumber = getString(jsonObject, "phone_number");
        jan = getString(jsonObject, "jan");
        addDate = getString(jsonObject, "add_date");
        title = getString(jsonObject, "title");
        subtitle = getString(jsonObject, "subtitle");
        imageUrl = getString(jsonObject, "image_url");
        expiration = getString(jsonObject, "expiration");
        description = getString(jsonObject, "description");
        note = getString(jsonObject, "note");
        category = getString(jsonObject, "category");
        giftId = getString(jsonObject, "gift_id");
        code = getString(jsonObject, "code");
        productName = getString(jsonObject, "product_name");
        status = getString(jsonObject, "status");
        deliveryCode = getString(jsonObject, "delivery_cd");
        slipNo = getString(jsonObject, "slip_no");
        detailUrl = getString(jsonObject, "detail_url");
        linkUrl = getString(jsonObject, "link_url");
        // Numbers go through ServerItem.getInt; qty becomes the quantity that getQty and
        // getJsonObject report.
        quantity = getInt(jsonObject, "qty");
        limit = getInt(jsonObject, "limit");
        lastDate = getInt(jsonObject, "last_date");
    }

    @Override
    public final JSONObject getJsonObject() {
        // A new object is built on every call from the current fields, so setter edits show up.
        // The object passed to fromJson is not kept.
        JSONObject jsonObject = new JSONObject();
        try {
            // Keys mirror fromJson, so fromJson(getJsonObject()) restores every field except
            // selected. A string field set to null drops its key, because org.json's put removes a
            // key whose value is null.
            jsonObject.put("delivery_id", deliveryId);
            jsonObject.put("first_name", firstName);
            jsonObject.put("last_name", lastName);
            jsonObject.put("first_name_kana", firstNameKana);
            jsonObject.put("last_name_kana", lastNameKana);
            jsonObject.put("postal_code", postalCode);
            jsonObject.put("prefecture", prefecture);
            jsonObject.put("city", city);
            jsonObject.put("address1", address1);
            jsonObject.put("address2", address2);
            jsonObject.put("address3", address3);
            jsonObject.put("phone_number", phoneNumber);
            jsonObject.put("jan", jan);
            jsonObject.put("add_date", addDate);
            jsonObject.put("title", title);
            jsonObject.put("subtitle", subtitle);
            jsonObject.put("image_url", imageUrl);
            jsonObject.put("expiration", expiration);
            jsonObject.put("description", description);
            jsonObject.put("note", note);
            jsonObject.put("category", category);
            jsonObject.put("gift_id", giftId);
            jsonObject.put("code", code);
            jsonObject.put("product_name", productName);
            jsonObject.put("status", status);
            jsonObject.put("delivery_cd", deliveryCode);
            jsonObject.put("slip_no", slipNo);
            jsonObject.put("detail_url", detailUrl);
            jsonObject.put("link_url", linkUrl);
            // Ints go in as JSON numbers; for example, quantity 3 gives "qty":3.
            jsonObject.put("qty", quantity);
            jsonObject.put("limit", limit);
            jsonObject.put("last_date", lastDate);
        } catch (JSONException ignored) {
        }
        // The keys are constant strings and the values are strings or ints, so put is not expected
        // to throw. If it ever did, the object would hold only the keys put before the failure.
        return jsonObject;
    }

    /**
     * Like every string getter here, this maps a null field to "" so callers need no null check;
     * the field itself still holds null.
     */
    public final String getDeliveryId() {
        return deliveryId == null ? "" : deliveryId;
    }

    /**
     * Accepts null. getDeliveryId then returns "" and getJsonObject omits "delivery_id"; the other
     * string setters behave the same way.
     */
    public final void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public final String getFirstName() {
        return firstName == null ? "" : firstName;
    }

    public final void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public final String getLastName() {
        return lastName == null ? "" : lastName;
    }

    public final void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public final String getFirstNameKana() {
        return firstNameKana == null ? "" : firstNameKana;
    }

    public final void setFirstNameKana(String firstNameKana) {
        this.firstNameKana = firstNameKana;
    }

    public final String getLastNameKana() {
        return lastNameKana == null ? "" : lastNameKana;
    }

    public final void setLastNameKana(String lastNameKana) {
        this.lastNameKana = lastNameKana;
    }

    public final String getPostalCode() {
        return postalCode == null ? "" : postalCode;
    }

    public final void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public final String getPrefecture() {
        return prefecture == null ? "" : prefecture;
    }

    public final void setPrefecture(String prefecture) {
        this.prefecture = prefecture;
    }

    public final String getCity() {
        return city == null ? "" : city;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getAddress1() {
        return address1 == null ? "" : address1;
    }

    public final void setAddress1(String address1) {
        this.address1 = address1;
    }

    public final String getAddress2() {
        return address2 == null ? "" : address2;
    }

    public final void setAddress2(String address2) {
        this.address2 = address2;
    }

    public final String getAddress3() {
        return address3 == null ? "" : address3;
    }

    public final void setAddress3(String address3) {
        this.address3 = address3;
    }

    public final String getPhoneNumber() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final String getJan() {
        return jan == null ? "" : jan;
    }

    public final void setJan(String jan) {
        this.jan = jan;
    }

    public final String getAddDate() {
        return addDate == null ? "" : addDate;
    }

    public final void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public final String getTitle() {
        return title == null ? "" : title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getSubtitle() {
        return subtitle == null ? "" : subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getExpiration() {
        return expiration == null ? "" : expiration;
    }

    public final void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public final String getDescription() {
        return description == null ? "" : description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getNote() {
        return note == null ? "" : note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getCategory() {
        return category == null ? "" : category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getGiftId() {
        return giftId == null ? "" : giftId;
    }

    public final void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public final String getCode() {
        return code == null ? "" : code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final String getProductName() {
        return productName == null ? "" : productName;
    }

    public final void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * status, deliveryCode, slipNo, detailUrl and linkUrl have no setters; only fromJson or the
     * Parcel constructor changes them.
     */
    public final String getStatus() {
        return status == null ? "" : status;
    }

    public final String getDeliveryCode() {
        return deliveryCode == null ? "" : deliveryCode;
    }

    public final String getSlipNo() {
        return slipNo == null ? "" : slipNo;
    }

    public final String getDetailUrl() {
        return detailUrl == null ? "" : detailUrl;
    }

    public final String getLinkUrl() {
        return linkUrl == null ? "" : linkUrl;
    }

    public final int getQuantity() {
        return quantity;
    }

    /**
     * Changes the value posted as "qty" on the next getJsonObject call. No bound such as limit is
     * applied here, so 0 or negative values pass through.
     */
    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final int getLimit() {
        return limit;
    }

    /**
     * Changing limit does not adjust an existing quantity.
     */
    public final void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Read-only; set only from "last_date" or the Parcel.
     */
    public final int getLastDate() {
        return lastDate;
    }

    /** The quantity posted as "qty". */
    public final int getQty() {
        // Returns the same field as getQuantity, so the two always agree.
        return quantity;
    }

    public final boolean isSelected() {
        // False for new rows and for rows read from JSON.
        return selected;
    }

    /**
     * Survives a Parcel round trip but not a JSON one.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
