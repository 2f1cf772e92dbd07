/*
 * Fills in the check-in history case of ServerListLoader. It supplies CheckinHistory as the item
 * type, the plain params from MultiPurposeHandler.buildParams, the list name checkin and the
 * url_appserver plus api_list_checkin address.
 */
package app.dispatch;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.CheckinHistory;
import net.velnebex.passport.android.model.ServerItem;

import providers.MultiPurposeHandler;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;

public final class CheckinHistoryLoader extends ServerListLoader {
    public CheckinHistoryLoader(Context context) {
        super(context);
    }

    @Override
    public final ServerItem createItem() {
        return new CheckinHistory();
    }

    @Override
    public final ResponseCallback createParams() {
        // No count or sort entries are added, unlike the favorite product and store loaders.
        return MultiPurposeHandler.buildParams(this.context);
    }

    @Override
    public final String getListName() {
        return "checkin";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_list_checkin));
    }
}
