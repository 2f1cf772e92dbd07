/*
 * Parses a "page_history" array from a server response into a list of
 * SearchResultProductListForPageHistory items, each filled through its own fromJson. Unlike most
 * of the shopping models, it has no Parcel support.
 */
package net.velnebex.passport.android.model.shopping;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageHistory extends ServerItem{

	private JSONObject mJsonObject;
	private List<SearchResultProductListForPageHistory> searchResultProductListFortPageHistories;
	
	public PageHistory(){}
	
	/**
	 * A JSONException from fromJson is logged and swallowed. For a page_history array whose second
	 * element is not an object, getJSONObject throws and the list keeps only the first entry.
	 */
	public PageHistory(JSONObject json){
		try {
			fromJson(json);
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}
	
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		mJsonObject = json;

		JSONArray array;
		
		array = getArray(json,"page_history");
		// The list is created even when getArray gives null or an empty array, so after fromJson
		// getHistories returns an empty list rather than null.
		searchResultProductListFortPageHistories = new ArrayList<SearchResultProductListForPageHistory>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				SearchResultProductListForPageHistory searchResultProductListForPageHistory = new SearchResultProductListForPageHistory();
				searchResultProductListForPageHistory.fromJson(array.getJSONObject(i));
				searchResultProductListFortPageHistories.add(searchResultProductListForPageHistory);
			}
		}
	}

	@Override
	public JSONObject getJsonObject() {
		return mJsonObject;
	}
	
	
	public List getHistories() {
		return searchResultProductListFortPageHistories;
	}
}
