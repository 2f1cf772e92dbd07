package net.velnebex.passport.android.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of the suggestion request: the proposed categories ("categoryList") and products
 * ("skuList"). Both lists are empty, never null, until parse fills them.
 */
public class Suggest {
	private final List<CategoryList> categoryList = new ArrayList<CategoryList>();
	private final List<SkuList> skuList = new ArrayList<SkuList>();

	/**
	 * A non-object element throws JSONException; the items read before it are kept.
	 */
	public void parse(JSONObject json) throws JSONException {
		categoryList.clear();
		skuList.clear();
		JSONArray categories = ServerItem.getArray(json, "categoryList");
		for (int i = 0; i < categories.length(); i++) {
			CategoryList category = new CategoryList();
			category.fromJson(categories.getJSONObject(i));
			categoryList.add(category);
		}
		JSONArray skus = ServerItem.getArray(json, "skuList");
		for (int i = 0; i < skus.length(); i++) {
			SkuList sku = new SkuList();
			sku.fromJson(skus.getJSONObject(i));
			skuList.add(sku);
		}
	}

	public List<CategoryList> getCategoryList() {
		return categoryList;
	}

	public List<SkuList> getSkuList() {
		return skuList;
	}
}
