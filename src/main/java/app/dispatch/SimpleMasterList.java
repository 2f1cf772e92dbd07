/*
 * Loads the master list with the same url, item type, list name and params as MasterList. It has
 * no version or terms helpers, callback or buildUrl override, so its cache key comes from the
 * inherited buildUrl with the params.
 */
package app.dispatch;

import android.content.Context;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.GeneralList;
import net.velnebex.passport.android.model.ServerItem;
import providers.MultiPurposeHandler;

public final class SimpleMasterList extends ServerListLoader {
    @Override
    public final ServerItem createItem() {
        return new GeneralList();
    }

    @Override
    public final ResponseCallback createParams() {
        // Same create-then-build order as MasterList.
        MultiPurposeHandler.create(context);
        return MultiPurposeHandler.buildParamsWithBarcode();
    }

    @Override
    public final String getListName() {
        return "masterList";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.master_api_add));
    }

    public SimpleMasterList(Context context) {
        super(context);
    }
}
