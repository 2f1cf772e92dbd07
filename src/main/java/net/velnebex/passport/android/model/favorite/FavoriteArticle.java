/*
 * Holds one favorite article from the server. fromJson copies seven string fields out of the given
 * object and keeps that object; getJsonObject rebuilds a fresh object from those fields under the
 * same keys, falling back to the stored one only if building fails. The Parcel constructor and
 * writeToParcel carry the seven strings and then the stored JSON text, in the same order.
 */
package net.velnebex.passport.android.model.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  お気に入り記事のクラス
 */
public class FavoriteArticle extends ServerItem implements Parcelable {

	private String newsId;
	private String thumbnailImgUrl;
    private String category;
    private String title;
    private String newsText;
    private String linkUrl;
    private String addDate;

    //Jsonオブジェクト
    private JSONObject mJsonObject;

	public FavoriteArticle() {
        super();
	}

    /**
     * Reads in the exact order writeToParcel writes, with the JSON text last; if that text fails
     * to parse, the exception is logged and mJsonObject stays null while the seven fields keep the
     * values already read.
     */
    public FavoriteArticle(Parcel in) {
        this.newsId = in.readString();
        this.thumbnailImgUrl = in.readString();
        this.category = in.readString();
        this.title = in.readString();
        this.newsText = in.readString();
        this.linkUrl = in.readString();
        this.addDate = in.readString();
        try {
            mJsonObject = new JSONObject(in.readString());
        }
        catch (JSONException e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public void fromJson(JSONObject jsonObject) {
        mJsonObject = jsonObject;

        this.newsId = getString(jsonObject, "newsid");
        this.thumbnailImgUrl = getString(jsonObject, "thumbnail_img_url");
        this.category = getString(jsonObject, "category");
        this.title = getString(jsonObject, "title");
        this.newsText = getString(jsonObject, "news_text");
        this.linkUrl = getString(jsonObject, "link_url");
        this.addDate = getString(jsonObject, "add_date");
    }

    @Override
    public JSONObject getJsonObject() {
        // Keys match those fromJson reads, so passing this result back to fromJson restores the
        // same fields.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newsid", newsId);
            jsonObject.put("thumbnail_img_url", thumbnailImgUrl);
            jsonObject.put("category", category);
            jsonObject.put("title", title);
            jsonObject.put("news_text", newsText);
            jsonObject.put("link_url", linkUrl);
            jsonObject.put("add_date", addDate);
            return jsonObject;
        }
        catch (JSONException e) {
            // The stored object may be null here if the instance was never filled by fromJson or
            // by a Parcel whose JSON text parsed.
            return mJsonObject;
        }
    }

	public String getLinkUrl() {
        return linkUrl;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getThumbnailImgUrl() {
        return thumbnailImgUrl;
    }

    public String getTitle() {
        return title;
    }

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(newsId);
		dest.writeString(thumbnailImgUrl);
		dest.writeString(category);
		dest.writeString(title);
		dest.writeString(newsText);
		dest.writeString(linkUrl);
		dest.writeString(addDate);
        // Throws NullPointerException when mJsonObject is null, for example on an instance made
        // with the no-argument constructor that never went through fromJson.
        dest.writeString(mJsonObject.toString());
	}

	public static final Parcelable.Creator<FavoriteArticle> CREATOR = new Parcelable.Creator<FavoriteArticle>() {

		@Override
		public FavoriteArticle createFromParcel(Parcel source) {
			return new FavoriteArticle(source);
		}

		@Override
		public FavoriteArticle[] newArray(int size) {
            return new FavoriteArticle[size];
		}
	};

}
