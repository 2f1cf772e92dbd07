/*
 * Fills in what the ServerListLoader base needs to load the favourite events: a new FavoriteEvent
 * from each createItem call, request params built from MultiPurposeHandler, the name of the JSON
 * list, and the url to call.
 */
package app.manager;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.model.favorite.FavoriteEvent;

import app.dispatch.ServerListLoader;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

/**
 * The user's favourite events, paged from the "items" list.
 */
public final class FavoriteEventManager extends ServerListLoader {

    public FavoriteEventManager(Context context) {
        super(context);
    }

    @Override
    public final ServerItem createItem() {
        return new FavoriteEvent();
    }

    @Override
    public final ResponseCallback createParams() {
        // New params are built on each call from this loader's context.
        return MultiPurposeHandler.buildParams(this.context);
    }

    @Override
    public final String getListName() {
        return "items";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        // The url is the app server base with the favourite event path appended, both read from
        // string resources.
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_favorite_event));
    }
}
