/*
 * Configures ServerListLoader for shops, with the same item type, list name and params builder as
 * ShopLoader but the shops_api_add_post path. Since the url differs, its cache key and file differ
 * too.
 */
package app.dispatch;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.model.Shop;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

public final class ShopListLoader extends ServerListLoader {

    @Override
    public final ServerItem createItem() {
        return new Shop();
    }

    @Override
    public final ResponseCallback createParams() {
        // Plain params without the barcode step; this runs in the superclass constructor.
        return MultiPurposeHandler.buildParams(context);
    }

    @Override
    public final String getListName() {
        return "shops";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.shops_api_add_post));
    }

    public ShopListLoader(Context context) {
        super(context);
    }
}
