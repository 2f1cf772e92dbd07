package newslist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.model.ServerItem;

import app.dispatch.ServerListLoader;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

/**
 * Loads the My Shop news feed page by page. Without a type it loads every article; type "1", "2"
 * or "3" limits it to one kind of article. Pages are asked for by start offset.
 */
public class MujiNewsListManager extends ServerListLoader {
    /** The articles loaded so far; the same list as items. */
    public final List news;

    public MujiNewsListManager(Context context) {
        super(context);
        news = items;
    }

    public MujiNewsListManager(Context context, String type) {
        this(context);
        // createParams runs in the base constructor, before a field of this class could hold the
        // type, so the type is added here.
        putParam("type", type);
    }

    /**
     * Loads the page that starts at the given 1-based offset.
     */
    public final void reload(String start) {
        page = Integer.parseInt(start);
        load();
    }

    /**
     * The list saved by earlier loads, read back from the cache; null when nothing was cached (the
     * callers then count a load error, as with FavoriteStoreLoader.getCachedStores).
     */
    public final ArrayList getStoredList() {
        if (!isCached()) {
            return null;
        }
        return loadItems();
    }

    /**
     * The list as loaded from the server.
     */
    public final ArrayList getList() {
        return items;
    }

    @Override
    public final ServerItem createItem() {
        return new News();
    }

    @Override
    public final ResponseCallback createParams() {
        return MultiPurposeHandler.buildParams(context);
    }

    @Override
    public final String getListName() {
        return "news";
    }

    @Override
    public final String getUrl() {
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_news_list));
    }
}
