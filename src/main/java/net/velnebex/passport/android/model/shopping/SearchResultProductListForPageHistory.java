/*
 * Holds one page-history product entry, taking item image, material name, item name and item code
 * from server JSON. PageHistory creates one per element of its array. It keeps the source object
 * but, unlike SearchResultProductList, has no Parcel support, and it stores an item code instead
 * of a URL.
 */
package net.velnebex.passport.android.model.shopping;

import net.velnebex.passport.android.model.ServerItem;

import org.json.JSONObject;

public class SearchResultProductListForPageHistory extends ServerItem {

	private JSONObject mJsonObject;
	private String itemImg;
	private String materialName;
	private String itemName;
	private String itemCode;
	
	public SearchResultProductListForPageHistory(){};
	
	@Override
	public void fromJson(JSONObject json) {
		mJsonObject = json;
		
		itemImg = getString(json,"item_img");
		materialName = getString(json, "material_name");
		itemName = getString(json, "item_name");
		itemCode = getString(json, "item_code");
	}

	@Override
	public JSONObject getJsonObject() {
		return mJsonObject;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemImg() {
		return itemImg;
	}

	public String getItemName() {
		return itemName;
	}

	public String getMaterialName() {
		return materialName;
	}

	
	
	
	
	
}
