/*
 * Assembles a shopping page from one server response as ten lists: categories, services,
 * maintenance messages, special articles, menu banners, three free-editor areas, service
 * advertisements and search-result products. fromJson reads each list from its own key and hands
 * every element to that element type's fromJson. The same data can travel through a Parcel as the
 * raw JSON text followed by the ten lists. The Parcel constructor must read the lists in exactly
 * the order writeToParcel writes them. The getters return the internal lists as raw List types, so
 * callers cast the elements themselves.
 */
package net.velnebex.passport.android.model.shopping;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingPageInfo extends ServerItem implements Serializable, Parcelable{
	
	private JSONObject mJsonObject;
	
	private List<Categories> categoriesList;
	private List<Services> servicesList;
	private List<MaintenanceMessage> maintenanceMessageList;
	private List<SpecialArticle> specialArticleList;
	private List<MenuBanner> menuBannerList;
	private List<FreeEditerArea> freeEditerAreas1;
	private List<FreeEditerArea> freeEditerAreas2;
	private List<FreeEditerArea> freeEditerAreas3;
	private List<ServiceAdvertising> serviceAdvertising;
	private List<SearchResultProductList> searchResultProductList;
	
	/**
	 * Parse failures are logged and swallowed, so lists assigned before the failing key keep their
	 * contents and later ones stay null. For example, if an element of "services" is not an
	 * object, categoriesList is filled and servicesList holds the elements before the bad one.
	 * maintenanceMessageList and every list after it stay null.
	 */
	public ShoppingPageInfo(JSONObject json){
		
		try {
			fromJson(json);
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
		
	}
	
	/**
	 * Each list is created empty and then filled by readList, which uses the element class's
	 * loader to rebuild the elements. The reads follow writeToParcel's order exactly. Reading
	 * freeEditerAreas2 before freeEditerAreas1, for example, would silently swap their contents,
	 * because both hold FreeEditerArea.
	 */
	public ShoppingPageInfo(Parcel in) {
		
		try {
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
		
		categoriesList = new ArrayList<Categories>();
		in.readList(categoriesList, Categories.class.getClassLoader());
		
		servicesList = new ArrayList<Services>();
		in.readList(servicesList, Services.class.getClassLoader());
		
		maintenanceMessageList = new ArrayList<MaintenanceMessage>();
		in.readList(maintenanceMessageList, MaintenanceMessage.class.getClassLoader());
		
		specialArticleList = new ArrayList<SpecialArticle>();
		in.readList(specialArticleList, SpecialArticle.class.getClassLoader());
		
		menuBannerList = new ArrayList<MenuBanner>();
		in.readList(menuBannerList, MenuBanner.class.getClassLoader());
		
		freeEditerAreas1 = new ArrayList<FreeEditerArea>();
		in.readList(freeEditerAreas1, FreeEditerArea.class.getClassLoader());
		
		freeEditerAreas2 = new ArrayList<FreeEditerArea>();
		in.readList(freeEditerAreas2, FreeEditerArea.class.getClassLoader());
		
		freeEditerAreas3 = new ArrayList<FreeEditerArea>();
		in.readList(freeEditerAreas3, FreeEditerArea.class.getClassLoader());
		
		serviceAdvertising = new ArrayList<ServiceAdvertising>();
		in.readList(serviceAdvertising, ServiceAdvertising.class.getClassLoader());
		
		searchResultProductList = new ArrayList<SearchResultProductList>();
		in.readList(searchResultProductList, SearchResultProductList.class.getClassLoader());

	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		
		mJsonObject = json;
		
		JSONArray array;
		
		array = getArray(json,"categories");
		categoriesList = new ArrayList<Categories>();
		// The empty-list assignment above runs even when getArray gives null or an empty array, so
		// after a successful fromJson every list field is non-null. Each loop calls getJSONObject,
		// which throws JSONException for an element that is not an object and ends the whole
		// parse.
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				Categories categories = new Categories();
				categories.fromJson(array.getJSONObject(i));
				categoriesList.add(categories);
			}
		}
		
		array = getArray(json, "services");
		servicesList = new ArrayList<Services>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				Services services = new Services();
				services.fromJson(array.getJSONObject(i));
				servicesList.add(services);
			}
		}
		
		array = getArray(json, "maintenance_message_list");
		maintenanceMessageList = new ArrayList<MaintenanceMessage>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				MaintenanceMessage maintenanceMessage = new MaintenanceMessage();
				maintenanceMessage.fromJson(array.getJSONObject(i));
				maintenanceMessageList.add(maintenanceMessage);
			}
		}
		
		array = getArray(json, "special_article_list");
		specialArticleList = new ArrayList<SpecialArticle>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				SpecialArticle specialArticle = new SpecialArticle();
				specialArticle.fromJson(array.getJSONObject(i));
				specialArticleList.add(specialArticle);
			}
		}
		
		array = getArray(json, "menu_banner_list");
		menuBannerList = new ArrayList<MenuBanner>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				MenuBanner menuBanner = new MenuBanner();
				menuBanner.fromJson(array.getJSONObject(i));
				menuBannerList.add(menuBanner);
			}
		}
		
		// The keys read here are "free_editer_erea1" to "free_editer_erea3", spelled as they
		// stand. Each fills its own list, so the three areas stay separate even though they share
		// a type.
		array = getArray(json, "free_editer_erea1");
		freeEditerAreas1 = new ArrayList<FreeEditerArea>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				FreeEditerArea freeEditerArea = new FreeEditerArea();
				freeEditerArea.fromJson(array.getJSONObject(i));
				freeEditerAreas1.add(freeEditerArea);
			}
		}
		
		array = getArray(json, "free_editer_erea2");
		freeEditerAreas2 = new ArrayList<FreeEditerArea>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				FreeEditerArea freeEditerArea = new FreeEditerArea();
				freeEditerArea.fromJson(array.getJSONObject(i));
				freeEditerAreas2.add(freeEditerArea);
			}
		}
		
		array = getArray(json, "free_editer_erea3");
		freeEditerAreas3 = new ArrayList<FreeEditerArea>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				FreeEditerArea freeEditerArea = new FreeEditerArea();
				freeEditerArea.fromJson(array.getJSONObject(i));
				freeEditerAreas3.add(freeEditerArea);
			}
		}
		
		array = getArray(json, "service_advertising");
		serviceAdvertising = new ArrayList<ServiceAdvertising>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				ServiceAdvertising advertising = new ServiceAdvertising();
				advertising.fromJson(array.getJSONObject(i));
				serviceAdvertising.add(advertising);
			}
		}
		
		array = getArray(json, "search_result_product_list");
		searchResultProductList = new ArrayList<SearchResultProductList>();
		if(array != null && array.length() > 0){
			for (int i = 0; i < array.length(); i++) {
				SearchResultProductList searchResultProductLists = new SearchResultProductList();
				searchResultProductLists.fromJson(array.getJSONObject(i));
				searchResultProductList.add(searchResultProductLists);
			}
		}
		
	}

	@Override
	public JSONObject getJsonObject() {
		// Builds a new object whose keys are the labels used here ("maintenance", "freeArea1",
		// "featureArea" and so on), not the keys fromJson reads. Each list is put in as the value.
		// The stored response object is returned only if a put throws.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("categories", categoriesList);
			jsonObject.put("services", servicesList);
			jsonObject.put("maintenance", maintenanceMessageList);
			jsonObject.put("freeArea1", freeEditerAreas1);
			jsonObject.put("freeArea2", freeEditerAreas2);
			jsonObject.put("freeArea3", freeEditerAreas3);
			jsonObject.put("featureArea", specialArticleList);
			jsonObject.put("menuArea", menuBannerList);
			jsonObject.put("serviceArea", serviceAdvertising);
			jsonObject.put("search_result_product_list", searchResultProductList);
			return jsonObject;
		} catch (JSONException e) {
			return mJsonObject;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList writes each element through the Parcel's generic value writing, so every
		// element must be a type the Parcel can write. The order of these ten calls is the order
		// the Parcel constructor reads back.
		dest.writeString(mJsonObject.toString());

		dest.writeList(categoriesList);
		dest.writeList(servicesList);
		dest.writeList(maintenanceMessageList);
		dest.writeList(specialArticleList);
		dest.writeList(menuBannerList);
		dest.writeList(freeEditerAreas1);
		dest.writeList(freeEditerAreas2);
		dest.writeList(freeEditerAreas3);
		dest.writeList(serviceAdvertising);
		dest.writeList(searchResultProductList);
	}

	public static final Creator<ShoppingPageInfo> CREATOR = new Creator<ShoppingPageInfo>() {
		@Override
		public ShoppingPageInfo createFromParcel(Parcel in) {
			return new ShoppingPageInfo(in);
		}

		@Override
		public ShoppingPageInfo[] newArray(int size) {
			return new ShoppingPageInfo[size];
		}
	};

	
	/**
	 * The getters return the live lists, so a change a caller makes shows up in this object and in
	 * what writeToParcel writes next.
	 */
	public List getCategories() {
		return categoriesList;
	}

	public List getFreeAreaFirst() {
		return freeEditerAreas1;
	}

	public List getFreeAreaSecond() {
		return freeEditerAreas2;
	}

	public List getFreeAreaThird() {
		return freeEditerAreas3;
	}

	public List getMaintenances() {
		return maintenanceMessageList;
	}

	public List getMenuAreas() {
		return menuBannerList;
	}

	/**
	 * Products read from "search_result_product_list" are exposed here as new items, just as
	 * specialArticleList backs getFeatureAreas.
	 */
	public List getNewItems() {
		return searchResultProductList;
	}

	public List getFeatureAreas() {
		return specialArticleList;
	}	
	
	/**
	 * Drops the maintenance messages of a cached copy. The list is set to null instead of emptied:
	 * after this call getMaintenances returns null and writeToParcel writes a null list in that
	 * slot.
	 */
	public void update(){
		maintenanceMessageList = null;
	}
	
}
