/*
 * Loads favorite stores as a ServerListLoader and fetches shop details by code. The default list
 * request asks for ten stores sorted by regdate_desc, and reload drops the count before loading
 * again. saveFavoriteStore adds a new store to the front of the loaded list only when its shop
 * code is not already present. It then deletes the cached API file and saves the entries of
 * this.items again one by one.
 */
package app.dispatch;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.FavoriteStore;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import app.image.StorageDirectory;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

public final class FavoriteStoreLoader extends ServerListLoader {
    public FavoriteStoreLoader(Context context) {
        super(context);
    }

    public final void fetchShop(String shopCode, ResponseHandler responseHandler) {
        ResponseCallback buildParams;
        Context context = this.context;
        buildParams = MultiPurposeHandler.buildParams(context);
        // shop_cd carries the single shop code; the request is not cached.
        buildParams.putEntry("shop_cd", shopCode);
        sendRequest(CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_shop_get)), responseHandler, buildParams, false);
    }

    public final void fetchShopList(List list, ResponseHandler responseHandler) {
        ResponseCallback buildParams;
        Context context = this.context;
        String url = CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_shops_get));
        buildParams = MultiPurposeHandler.buildParams(context);
        // Codes are joined with commas in list order. For example, ["A01", "B02"] builds
        // "A01,B02," and the trailing comma is then cut to give "A01,B02". An empty list leaves
        // lastIndexOf at -1 and sends an empty string. Elements must be Strings, or the cast
        // throws.
        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            sb.append((String) it.next());
            sb.append(",");
        }
        // drop the trailing separator, if any
        int lastComma = sb.lastIndexOf(",");
        if (lastComma >= 0) {
            sb.deleteCharAt(lastComma);
        }
        buildParams.putEntry("shop_list", sb.toString());
        sendRequest(url, responseHandler, buildParams, false);
    }

    /**
     * Returns null, not an empty list, when nothing is cached, so callers must check for null.
     */
    public final ArrayList getCachedStores() {
        if (isCached()) {
            return loadItems();
        }
        return null;
    }

    public final void reload() {
        // Removes the num entry set in createParams before load runs.
        removeParam("num");
        load();
    }

    public final void saveFavoriteStore(FavoriteStore favoriteStore) {
        ArrayList arrayList = loadItems();
        Iterator it = arrayList.iterator();
        FavoriteStore existingStore = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            FavoriteStore favoriteStore2 = (FavoriteStore) it.next();
            // Stores are matched by shop code, so a stored entry with a null code throws
            // NullPointerException here.
            if (favoriteStore2.getShopCode().equals(favoriteStore.getShopCode())) {
                existingStore = favoriteStore2;
                break;
            }
        }
        if (existingStore == null) {
            arrayList.add(0, favoriteStore);
        }
        // The cached file sits under the API storage directory at the path that getCachedFilePath
        // derives from this loader's cache key.
        String cacheKey = getCacheKey();
        StorageDirectory storageDirectory = StorageDirectory.API;
        String path = ShopFragmentHelper.getCachedFilePath(this.context, cacheKey, storageDirectory);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        Iterator it2 = this.items.iterator();
        while (it2.hasNext()) {
            saveItem((ServerItem) it2.next());
        }
    }

    @Override
    public final ServerItem createItem() {
        return new FavoriteStore();
    }

    @Override
    public final ResponseCallback createParams() {
        ResponseCallback buildParams;
        buildParams = MultiPurposeHandler.buildParams(this.context);
        // The count is sent as the string "10" and the order as regdate_desc.
        buildParams.putEntry("num", String.valueOf(10));
        buildParams.putEntry("sort_key", "regdate_desc");
        return buildParams;
    }

    @Override
    public final String getListName() {
        return "shops";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_favorite_store));
    }
}
