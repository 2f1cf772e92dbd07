/*
 * Models one news article from the server: texts, image and link URLs, a shop code, several 0/1
 * flags and an optional follower count. fromJson keeps the raw object and copies each field out of
 * it, and getNewsImageList reads images back from that raw object on demand. Two articles are
 * equal when their ids match. The parcel form writes every field in a fixed order, ending with the
 * raw JSON text, and the Parcel constructor must read them in that same order.
 */
package net.velnebex.passport.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends ServerItem implements Parcelable {
	private JSONObject mJsonObject;
	
	private String id; //newsid
	private String mCategory; //category
	private String title;
	private String thumbnailImgURL;
	private String issueDate;
	private String detailImgURL;
	private String newsText;
	private String linkText;
	private String linkURL;
	private String closed;
	private String mShareURL;
	private String mShopCode;
	private boolean mNewFlag;
	private String mSjan;
	private boolean mOutBrowserFlag;
	private boolean mDirectViewFlag;
	private boolean mClipStatus;
	private Integer mNewsFollowerCount;
	private boolean mIsOptOut;
	private String mDeliveryTypeCode;
	private String articleNewsId;
		
	public News() {
	}

	@Override
	public final void fromJson(JSONObject json) {
		mJsonObject = json;
		
		id = getString(json, "newsid");
		mCategory = getString(json, "category");
		title = getString(json, "title");
		thumbnailImgURL = getString(json, "thumbnail_img_url");
		issueDate = getString(json, "issue_date");
		detailImgURL = getString(json, "detail_img_url");
		newsText = getString(json,"news_text");
		linkText = getString(json, "link_text");
		linkURL = getString(json, "link_url");
		closed = getString(json, "closed");
		mShareURL = getString(json, "share_url");
		mShopCode = getString(json, "shop_cd");
		// A flag is true only when its value is exactly 1. A missing or non-integer value reads as
		// 0, which gives false.
		mNewFlag = (getInt(json, "new_flag") == 1);
		mSjan = getString(json, "sjan");
		// Only out_browser_flag defaults to true when its key is absent. A value that is present
		// follows the 1-means-true rule, so a non-integer value gives false.
		if(json.has("out_browser_flag")) {
			mOutBrowserFlag = getInt(json, "out_browser_flag") == 1;
		} else {
			mOutBrowserFlag = true;
		}
		mDirectViewFlag = (getInt(json, "direct_view_flag") == 1);
		mClipStatus = (getInt(json, "clip_status") == 1);
		mNewsFollowerCount = getInt(json, "news_follower_count");
		mIsOptOut = (getInt(json, "is_optout") == 1);

		// This replaces the count set above. An absent key gives null instead of the 0 that getInt
		// would return, so callers can tell "no count" from a count of zero.
		if(json.has("news_follower_count")) {
			mNewsFollowerCount = getInt(json, "news_follower_count");
		} else {
			mNewsFollowerCount = null;
		}
		mDeliveryTypeCode = getString(json, "delivery_type_code"); 
		articleNewsId = getString(json, "article_newsid");
	}
	
	@Override
	public final JSONObject getJsonObject() {
		return mJsonObject;
	}

	@Override
	public final boolean equals(Object other) {
		// Equality rests on the id alone, which matches hashCode below; there a null id hashes to
		// 0.
		News n = (News) other;
		return id.equals(n.id);
	}

	@Override
	public final int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
	
	/**
	 * Getter. 
	 */
	public final String getArticleNewsId() {
		return articleNewsId;
	}

	/**
	 * Getter.
	 */
	public final String getCategory() {
		return mCategory;
	}

	/**
	 * Getter.
	 */
	public final String getDeliveryTypeCode() {
		return mDeliveryTypeCode;
	}
	
	/**
	 * Getter.
	 */
	public final String getId() {
		return id;
	}
	
	/**
	 * Getter.
	 */
	public final String getIssueDate() {
		return issueDate;
	}

	/**
	 * Getter.
	 */
	public final String getLinkUrl() {
		return linkURL;
	}

	/**
	 * Getter.
	 */
	public final Integer getNewsFollowerCount()
	{
		return mNewsFollowerCount;
	}

	/**
	 * Getter.
	 */
	public final String getShareUrl() {
		return mShareURL;
	}

	/**
	 * Getter.
	 */
	public final String getShopCode() {
		return mShopCode;
	}

	/**
	 * Getter.
	 */
	public final String getThumbnailImgUrl() {
		return thumbnailImgURL;
	}

	/**
	 * Getter.
	 */
	public final String getTitle() {
		return title;
	}

	/**
	 * Getter.
	 */
	public final boolean isClipStatus() {
		return mClipStatus;
	}

	/**
	 * Setter.
	 */
	public final void setClipStatus(boolean clipStatus)
	{
		// Only the field changes; mJsonObject keeps the original clip_status. The new value is
		// carried through a parcel by its own int, not by the JSON text.
		mClipStatus = clipStatus;
	}

	/**
	 * Setter.
	 */
	public final void setNewsFollowerCount(Integer newsFollowerCount)
	{
		mNewsFollowerCount = newsFollowerCount;
	}
	
	/**
	 * The image list is read from the kept JSON on each call, so it survives a parcel round trip.
	 * A missing "news_image_list" gives an empty list.
	 */
	public final List<NewsImage> getNewsImageList() {
		List<NewsImage> images = new ArrayList<NewsImage>();
		if (mJsonObject == null) {
			return images;
		}
		JSONArray array = getArray(mJsonObject, "news_image_list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				NewsImage image = new NewsImage();
				image.fromJson(item);
				images.add(image);
			}
		}
		return images;
	}

	@Override
	public final int describeContents() {
		return 0;
	}
	
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel format, and the constructor reads in the same
		// order. Adding a field means changing both at the same position.
		dest.writeString(id);
		dest.writeString(mCategory);
		dest.writeString(title);
		dest.writeString(thumbnailImgURL);
		dest.writeString(issueDate);
		dest.writeString(detailImgURL);
		dest.writeString(newsText);
		dest.writeString(linkText);
		dest.writeString(linkURL);
		dest.writeString(closed);
		dest.writeString(mShareURL);
		dest.writeString(mShopCode);
		dest.writeInt(mNewFlag ? 1 : 0);
		dest.writeString(mSjan);
		dest.writeInt(mOutBrowserFlag ? 1 : 0);
		dest.writeInt(mDirectViewFlag ? 1 : 0);
		dest.writeInt(mClipStatus ? 1 : 0);
		// A null follower count is written as 0, and the constructor reads it back as the Integer
		// 0, not as null.
		dest.writeInt(mNewsFollowerCount != null ? mNewsFollowerCount : 0);
		dest.writeInt(mIsOptOut ? 1 : 0);
		dest.writeString(mDeliveryTypeCode);
		dest.writeString(articleNewsId);
		// mJsonObject must be non-null, so an object made with the no-argument constructor needs
		// fromJson called first.
		dest.writeString(mJsonObject.toString());
	}

	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		public News createFromParcel(Parcel in) {
			return new News(in);
		}

		public News[] newArray(int size) {
			return new News[size];
		}
	};
	
	public News(Parcel in) {
		id = in.readString();
		mCategory = in.readString();
		title = in.readString();
		thumbnailImgURL = in.readString();
		issueDate = in.readString();
		detailImgURL = in.readString();
		newsText = in.readString();
		linkText = in.readString();
		linkURL = in.readString();
		closed = in.readString();
		mShareURL = in.readString();
		mShopCode = in.readString();
		mNewFlag = in.readInt() == 1;
		mSjan = in.readString();
		mOutBrowserFlag = in.readInt() == 1;
		mDirectViewFlag = in.readInt() == 1;
		mClipStatus = in.readInt() == 1;
		mNewsFollowerCount = in.readInt();
		mIsOptOut = in.readInt() == 1;
		
		mDeliveryTypeCode = in.readString();
		articleNewsId = in.readString();
		
		try {
			// On a parse failure the exception is logged and mJsonObject stays null. After that,
			// getNewsImageList returns an empty list.
			mJsonObject = new JSONObject(in.readString());
		} catch (JSONException e) {
			AppUtils.logException(e);
		}
	}
}
