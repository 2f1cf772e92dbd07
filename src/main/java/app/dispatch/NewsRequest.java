/*
 * Tells the server that a news entry was read. The default params plus the entry's newsId are
 * posted to api_news_read. The response goes to a fresh ActionHandler instead of a caller
 * callback. The no-argument constructor binds the request to the application context.
 */
package app.dispatch;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.model.News;

import app.passport.callback.ResponseCallback;
import app.request.AsyncTaskBase;
import app.support.CommonUtils;
import providers.ActionHandler;
import providers.MultiPurposeHandler;

public final class NewsRequest extends AsyncTaskBase {
    public NewsRequest(Context context) {
        super(context);
    }

    public void markNewsRead(News news, Context context) {
        ResponseCallback buildDefaultParams;
        // The URL is built from the application context, while the context argument is only given
        // to MultiPurposeHandler.create.
        String url = CommonUtils.concat(MujiApplication.appContext.getString(R.string.url_appserver), MujiApplication.appContext.getString(R.string.api_news_read));
        ActionHandler actionHandler = new ActionHandler(5);
        MultiPurposeHandler.create(context);
        String id = news.getId();
        buildDefaultParams = MultiPurposeHandler.buildDefaultParams();
        buildDefaultParams.putEntry("newsId", id);
        // The last argument true is the cache flag of sendRequest.
        sendRequest(url, actionHandler, buildDefaultParams, true);
    }

    public NewsRequest() {
        super(MujiApplication.appContext);
    }

    public NewsRequest(Context context, int type) {
        super(context);
    }
}
