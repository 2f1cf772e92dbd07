/*
 * Talks to the app server about favorite articles: two one-off requests, a clip-state lookup and a
 * removal, are posted through the inherited sendRequest, while the overrides tell the
 * ServerListLoader base how to fetch and parse the paged list. Every URL joins the url_appserver
 * string resource with one endpoint resource, and every request starts from the parameter set of
 * MultiPurposeHandler.buildParams.
 */
package favorite;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.model.favorite.FavoriteArticle;

import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

/**
 * The user's favorite (clipped) articles: the paged list, the clip state of one article and the
 * removal of one.
 */
public class FavoriteArticleManager extends ServerListLoader {

    public FavoriteArticleManager(Context context) {
        super(context);
    }

    /**
     * Asks whether the article is clipped. The answer holds count; 0 means not clipped.
     */
    public final void requestFavoriteArticle(String articleNewsId, ResponseHandler responseHandler) {
        ResponseCallback params = MultiPurposeHandler.buildParams(context);
        // The lookup sends the id under article_newsid, while removal sends it under newsid.
        params.putEntry("article_newsid", articleNewsId);
        sendRequest(CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_favorite_article)), responseHandler, params, false);
    }

    /**
     * Removes one article from the favorites.
     */
    public final void request(String newsId, ResponseHandler responseHandler) {
        ResponseCallback params = MultiPurposeHandler.buildParams(context);
        params.putEntry("newsid", newsId);
        sendRequest(CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_favorite_article_delete)), responseHandler, params, false);
    }

    @Override
    public final ServerItem createItem() {
        return new FavoriteArticle();
    }

    @Override
    public final ResponseCallback createParams() {
        // List requests get the same base parameters as the single requests, with nothing added.
        return MultiPurposeHandler.buildParams(context);
    }

    @Override
    public final String getListName() {
        // Key of the array in the list answer that holds the articles.
        return "items";
    }

    @Override
    public final String getUrl() {
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_favorite_article_list));
    }
}
