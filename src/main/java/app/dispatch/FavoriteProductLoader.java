/*
 * Fills in the favorite product case of ServerListLoader: FavoriteProduct items, the items list
 * name and api_favorite_product. Its params are the shared defaults plus a num entry.
 */
package app.dispatch;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.FavoriteProduct;
import net.velnebex.passport.android.model.ServerItem;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

public final class FavoriteProductLoader extends ServerListLoader {
    public FavoriteProductLoader(Context context) {
        super(context);
    }

    @Override
    public final ServerItem createItem() {
        return new FavoriteProduct();
    }

    @Override
    public final ResponseCallback createParams() {
        ResponseCallback buildParams = MultiPurposeHandler.buildParams(this.context);
        // num is sent as the string "20", against "10" in the favorite store loader.
        buildParams.putEntry("num", String.valueOf(20));
        return buildParams;
    }

    @Override
    public final String getListName() {
        return "items";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_favorite_product));
    }
}
