/*
 * Serves page history. loadPageHistory reads only the cache: it rebuilds the params, strips them
 * to the cache-key form and wraps the cached JSON in a PageHistory. The overrides let the
 * ServerListLoader machinery request and cache the same endpoint.
 */
package app.dispatch;

import android.content.Context;

import java.util.TreeMap;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.model.shopping.PageHistory;

import org.json.JSONObject;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import providers.MultiPurposeHandler;

public final class PageHistoryLoader extends ServerListLoader {
    public final PageHistory loadPageHistory() {
        ResponseCallback params = MultiPurposeHandler.buildParams(context);

        // drop the auth key and timestamp from the params
        ((TreeMap) params.target).remove("app_auth_key");
        ((TreeMap) params.target).remove("app_timestamp");
        // Dropping those two keys mirrors getCacheKey, so this url has the form of the key the
        // list is cached under.
        JSONObject response = getCachedJson(buildUrl(getUrl(), params));
        if (response == null) {
            AppUtils.logCaller();
            // Callers must handle null: with no cached response there is no PageHistory.
            return null;
        }
        response.toString();
        AppUtils.logCaller();

        return new PageHistory(response);
    }

    @Override
    public final ServerItem createItem() {
        return new PageHistory();
    }

    @Override
    public final ResponseCallback createParams() {
        return MultiPurposeHandler.buildParams(context);
    }

    @Override
    public final String getListName() {
        return "page_history";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.page_history_api_add));
    }

    public PageHistoryLoader(Context context) {
        super(context);
    }
}
