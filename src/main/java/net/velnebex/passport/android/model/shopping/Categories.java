package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server item for one product category of the shopping menu: its name and its sub categories.
 */
public class Categories extends ServerItem implements Parcelable {

	private JSONObject mJsonObject;

	private String categoryName;
	private List<SubCategories> subCategories;

	public Categories(){};

	/**
	 * The parcel holds only the JSON text; the fields are parsed again from it.
	 */
	public Categories(Parcel in){
		try {
			fromJson(new JSONObject(in.readString()));
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}

	/**
	 * A missing "subcategories" array gives an empty list.
	 */
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		mJsonObject = json;

		categoryName = getString(json, "categoryName");
		subCategories = new ArrayList<SubCategories>();
		JSONArray array = getArray(json, "subcategories");
		for (int i = 0; i < array.length(); i++) {
			SubCategories subCategory = new SubCategories();
			subCategory.fromJson(array.getJSONObject(i));
			subCategories.add(subCategory);
		}
	}

	@Override
	public JSONObject getJsonObject() {
		return mJsonObject;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mJsonObject.toString());
	}

	public static final Creator<Categories> CREATOR = new Creator<Categories>() {
		@Override
		public Categories createFromParcel(Parcel in) {
			return new Categories(in);
		}

		@Override
		public Categories[] newArray(int size) {
			return new Categories[size];
		}
	};

	public String getCategoryName() {
		return categoryName;
	}

	public List<SubCategories> getSubCategories() {
		return subCategories;
	}
}
