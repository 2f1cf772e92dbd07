/*
 * Base for paged server lists that are also cached on disk; subclasses give the url, params, item
 * type and list name. load sends the next page request with the current params. saveItem appends
 * one JSON line per item to a file named by getCacheKey, and loadItems rebuilds items from those
 * lines through createItem. The key leaves out the auth key and timestamp, so one query maps to
 * one file across requests.
 */
package app.dispatch;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.json.JSONObject;

import app.request.AsyncTaskBase;
import app.image.StorageDirectory;
import app.passport.callback.ResponseCallback;

public abstract class ServerListLoader extends AsyncTaskBase {
    public final Context context;
    public LoadCallback callback;
    public int total;
    /**
     * load returns early once this is false.
     */
    public boolean hasMore = true;
    public int pageSize;
    public ResponseCallback params;
    /**
     * This is the in-memory copy of the cache; loadItems returns this same list object.
     */
    public final ArrayList items = new ArrayList();
    public int page = 1;

    public ServerListLoader(Context context) {
        super(context);
        this.context = context;
        // createParams is called from this constructor after context is set, because the overrides
        // read context; subclass fields are not yet initialized here.
        this.params = createParams();
    }

    public final void putParam(String key, String value) {
        if (params == null) {
            // Covers a null params, creating one on the first put.
            params = new ResponseCallback(16);
        }
        params.putEntry(key, value);
    }

    public final void removeParam(String key) {
        if (params != null && ((TreeMap) params.target).containsKey(key)) {
            ((TreeMap) params.target).remove(key);
        }
    }

    public final void saveItem(ServerItem item) {
        JSONObject json = item.getJsonObject();
        if (json != null) {
            // The trailing newline keeps one JSON object per line, the format loadItems reads
            // back. Items with no JSON are not written.
            ShopFragmentHelper.writeCacheFile(context, getCacheKey(), StorageDirectory.API, json.toString().concat("\n").getBytes(), true);
        }
    }

    // cache key is the request url without the auth key and timestamp
    public final String getCacheKey() {
        ResponseCallback uniqueParams = new ResponseCallback(16);
        for (Map.Entry<String, String> e : ((TreeMap<String, String>) params.target).entrySet()) {
            if (!e.getKey().equals("app_auth_key") && !e.getKey().equals("app_timestamp")) {
                uniqueParams.putEntry(e.getKey(), e.getValue());
            }
        }
        // Subclasses may override buildUrl; MasterList's version ignores the params entirely.
        return buildUrl(getUrl(), uniqueParams);
    }

    public abstract ServerItem createItem();

    public abstract ResponseCallback createParams();

    public abstract String getListName();

    public abstract String getUrl();

    public final void load() {
        if (!hasMore) {
            AppUtils.logCaller();
            return;
        }
        // some apis page by page number, the others by start offset
        if (getUrl().contains(context.getString(R.string.paged_api_add))) {
            params.putEntry("page", String.valueOf(page));
        } else {
            // Either way, the value sent is the page field itself.
            params.putEntry("start", String.valueOf(page));
        }
        sendRequest(getUrl(), new ResponseCallback(27, this), params, false);
    }

    public final ArrayList loadItems() {
        // With no cache file, in-memory items are dropped so that stale entries are not returned.
        if (!isCached()) {
            items.clear();
        }
        // The file is read only when nothing is in memory. On any error, the items read so far are
        // kept and the remaining lines skipped.
        if (items.isEmpty()) {
            items.clear();
            String cacheFile = ShopFragmentHelper.getCachedFilePath(context, getCacheKey(), StorageDirectory.API);
            if (new File(cacheFile).exists()) {
                try {
                    try (BufferedReader buf_r = new BufferedReader(new FileReader(cacheFile))) {
                        while (true) {
                            String line = buf_r.readLine();
                            if (line == null) {
                                break;
                            }
                            JSONObject json = new JSONObject(new String(line));
                            ServerItem item = createItem();
                            item.fromJson(json);
                            items.add(item);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        }
        return items;
    }

    public final boolean isCached() {
        String cacheFile = ShopFragmentHelper.getCachedFilePath(context, getCacheKey(), StorageDirectory.API);
        return new File(cacheFile).exists();
    }

    public final void stop() {
        super.cancel();
    }
}
