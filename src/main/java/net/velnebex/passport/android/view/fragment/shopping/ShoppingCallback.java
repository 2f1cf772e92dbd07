/*
 * Receives the shopping screen's API results and feeds them into the fragment. The mode chosen at
 * construction picks the request: 0 for shopping page info and any other value for page history. A
 * success builds the model from the JSON, writes the response to the API cache and puts the data
 * into view. A failure falls back to cached or stored data when there is some, and otherwise runs
 * the fragment's API error check. Page history fallbacks come from onCancel and onLoaded, and
 * shopping info fallbacks come from onFailed and onSuccessWithErrorCode.
 */
package net.velnebex.passport.android.view.fragment.shopping;

import app.listing.FavoriteClickListener;
import app.listing.SubCategoryClickListener;

import android.content.Context;

import app.dispatch.LoadCallback;
import app.dispatch.PageHistoryLoader;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import app.image.StorageDirectory;
import app.loaders.ShoppingPageInfoLoader;
import app.support.CommonUtils;
import app.support2.AnalyticsTracker;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.model.shopping.PageHistory;
import net.velnebex.passport.android.model.shopping.ShoppingPageInfo;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONObject;

import providers.MultiPurposeHandler;

import app.passport.callback.ResponseCallback;

import java.util.TreeMap;

public final class ShoppingCallback implements ResponseHandler, LoadCallback, SubCategoryClickListener, FavoriteClickListener {
    public final int mode;
    public final ShoppingFragment fragment;

    public ShoppingCallback(final ShoppingFragment fragment, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Shows nothing itself: it records an analytics page view for the authentication error, with
     * the error text in the context data.
     */
    public void showErrorDialog() {
        ContextData contextData = new ContextData();
        contextData.setMessage(this.fragment.getString(R.string.shopping_cert_agree_error_msg));
        AnalyticsTracker.create(this.fragment.getContext()).trackPage(this.fragment.getActivity(), this.fragment.getString(R.string.event_shopping_auth_error), contextData);
    }

    /**
     * A shopping item was tapped (the listener opens its page): the tap is sent to analytics as an
     * event of the shopping page.
     */
    public void onItemClicked() {
        // Tracking needs the activity, so a tap while the fragment is detached is not recorded.
        if (this.fragment.getActivity() == null) {
            return;
        }
        ContextData contextData = new ContextData();
        contextData.setEventName(this.fragment.getString(R.string.event_shopping_item_click));
        AnalyticsTracker.create(this.fragment.getContext()).trackPage(this.fragment.getActivity(), this.fragment.getString(2131821434), contextData);
    }

    @Override
    public void onCancel() {
        AppUtils.logCaller();
        // Uses the stored page history when the loader has one, and otherwise lets the fragment
        // decide on an API error; page history data is put into view after either branch.
        final PageHistory history = ShoppingFragment.getPageHistoryManager(this.fragment).loadPageHistory();
        if (history != null) {
            ShoppingFragment.setPageHistory(this.fragment, history);
            ShoppingFragment.runPutPageHistoryData(this.fragment);
        } else {
            ShoppingFragment.runCheckApiError(this.fragment);
        }
        ShoppingFragment.runPutPageHistoryData(this.fragment);
    }

    @Override
    public void onLoaded(final ServerListLoader serverListLoader) {
        AppUtils.logCaller();
        final PageHistory history = ShoppingFragment.getPageHistoryManager(this.fragment).loadPageHistory();
        if (history != null) {
            ShoppingFragment.setPageHistory(this.fragment, history);
            ShoppingFragment.runPutPageHistoryData(this.fragment);
        } else {
            ShoppingFragment.runCheckApiError(this.fragment);
        }
        ShoppingFragment.runPutPageHistoryData(this.fragment);
    }

    @Override
    public void onFailed(String message) {
        AppUtils.logCaller();
        // Falls back to the cached shopping info, refreshed through update(), or to the API error
        // check when there is none; shopping info is put into view either way.
        if (ShoppingFragment.getShoppingPageInfoManager(this.fragment).getCachedInfo() != null) {
            ShoppingFragment.setShoppingPageInfo(this.fragment, ShoppingFragment.getShoppingPageInfoManager(this.fragment).getCachedInfo());
            ShoppingFragment.getShoppingPageInfo(this.fragment).update();
        } else {
            ShoppingFragment.runCheckApiError(this.fragment);
        }
        ShoppingFragment.runPutShoppingInfoData(this.fragment);
    }

    @Override
    public void onSuccess(final JSONObject jSONObject) {
        switch (this.mode) {
            case 0: {
                AppUtils.logCaller();
                ShoppingFragment.setShoppingPageInfo(this.fragment, new ShoppingPageInfo(jSONObject));
                final ShoppingPageInfoLoader shoppingPageInfoManager = ShoppingFragment.getShoppingPageInfoManager(this.fragment);
                // Rebuilds the cache key from the API root and shopping info paths plus the
                // barcode parameters.
                final String join = CommonUtils.joinPath(shoppingPageInfoManager.context.getString(R.string.path_api_root), shoppingPageInfoManager.context.getString(R.string.path_api_shopping_info));
                MultiPurposeHandler.create(shoppingPageInfoManager.context);
                final String cacheKey = shoppingPageInfoManager.buildUrl(join, MultiPurposeHandler.buildParamsWithBarcode());
                // The response is written only when a cache file already exists for that key, so
                // this refreshes an existing entry.
                if (shoppingPageInfoManager.getCacheFile(cacheKey) != null) {
                    // Removed after the model was built, so the screen still gets the maintenance
                    // messages but the cached copy does not.
                    jSONObject.remove("maintenance_message_list");
                    ShopFragmentHelper.writeCacheFile(shoppingPageInfoManager.context, cacheKey, StorageDirectory.API, jSONObject.toString().getBytes(), false);
                    jSONObject.toString();
                    AppUtils.logCaller();
                }
                ShoppingFragment.runPutShoppingInfoData(this.fragment);
                break;
            }
            default: {
                AppUtils.logCaller();
                ShoppingFragment.setPageHistory(this.fragment, new PageHistory(jSONObject));
                PageHistoryLoader pageHistoryManager = ShoppingFragment.getPageHistoryManager(this.fragment);
                // The authentication key and the timestamp are removed, so the cache key depends
                // only on the remaining parameters.
                final ResponseCallback params = MultiPurposeHandler.buildParams(pageHistoryManager.context);
                ((TreeMap) params.target).remove("app_auth_key");
                ((TreeMap) params.target).remove("app_timestamp");
                final String cacheKey = pageHistoryManager.buildUrl(pageHistoryManager.getUrl(), params);
                Context context = pageHistoryManager.context;
                // Unlike mode 0, page history is written to the cache on every success.
                ShopFragmentHelper.writeCacheFile(context, cacheKey, StorageDirectory.API, jSONObject.toString().getBytes(), false);
                jSONObject.toString();
                AppUtils.logCaller();
                ShoppingFragment.runPutPageHistoryData(this.fragment);
                break;
            }
        }
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        AppUtils.logCaller();
        // The result code is not read; the handling matches onFailed.
        if (ShoppingFragment.getShoppingPageInfoManager(this.fragment).getCachedInfo() != null) {
            ShoppingFragment.setShoppingPageInfo(this.fragment, ShoppingFragment.getShoppingPageInfoManager(this.fragment).getCachedInfo());
            ShoppingFragment.getShoppingPageInfo(this.fragment).update();
        } else {
            ShoppingFragment.runCheckApiError(this.fragment);
        }
        ShoppingFragment.runPutShoppingInfoData(this.fragment);
    }
}
