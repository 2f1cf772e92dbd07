/*
 * Parses one subcategory JSON object into its image, name and URL strings and keeps the source
 * object for getJsonObject.
 */
package net.velnebex.passport.android.model.shopping;

import net.velnebex.passport.android.model.ServerItem;

import org.json.JSONObject;

public class SubCategories extends ServerItem {
    private JSONObject mJsonObject;
    private String subCategoryImg;
    private String subCategoryName;
    private String subCategoryUrl;

    public SubCategories() {
    }

    @Override
    public void fromJson(JSONObject json) {
        mJsonObject = json;
        subCategoryImg = getString(json, "subcategory_img");
        // This key is camelCase while the image and URL keys use underscores. Each key must match
        // the server field exactly, or getString is asked for an absent key.
        subCategoryName = getString(json, "subcategoryName");
        subCategoryUrl = getString(json, "subcategory_url");
    }

    @Override
    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public String getSubCategoryImg() {
        return subCategoryImg;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public String getSubCategoryUrl() {
        return subCategoryUrl;
    }
}
