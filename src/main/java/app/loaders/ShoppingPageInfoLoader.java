package app.loaders;

import android.content.Context;

import app.dispatch.ResponseHandler;
import app.image.StorageDirectory;
import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;

import java.io.File;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.shopping.ShoppingPageInfo;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;
import providers.MultiPurposeHandler;

import org.json.JSONObject;

/**
 * Loads the shopping top page info (path_api_root + path_api_shopping_info) and reads its cached
 * copy.
 */
public class ShoppingPageInfoLoader extends AsyncTaskBase {

    public ShoppingPageInfoLoader(Context context) {
        super(context);
    }

    /**
     * Sends the request; returns the cached answer of the same request when useCache is set and
     * one exists, else null.
     */
    public JSONObject request(String url, ResponseHandler responseHandler, ResponseCallback params, boolean useCache) {
        return sendRequest(url, responseHandler, params, useCache);
    }

    /**
     * The cached page info, or null when there is none.
     */
    public ShoppingPageInfo getCachedInfo() {
        String url = CommonUtils.joinPath(context.getString(R.string.path_api_root), context.getString(R.string.path_api_shopping_info));
        MultiPurposeHandler.create(context);
        JSONObject cached = getCachedJson(buildUrl(url, MultiPurposeHandler.buildParamsWithBarcode()));
        return cached == null ? null : new ShoppingPageInfo(cached);
    }

    /**
     * The cache file of the key, or null when it does not exist.
     */
    public File getCacheFile(String cacheKey) {
        File file = new File(ShopFragmentHelper.getCachedFilePath(context, cacheKey, StorageDirectory.API));
        return file.exists() ? file : null;
    }
}
