/*
 * Configures ServerListLoader for shops near a point. Callers add location params with one of the
 * put methods before load. These params are not the auth key or timestamp, so they become part of
 * the cache key and each location gets its own cache file.
 */
package app.dispatch;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.model.Shop;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

public final class ShopLoader extends ServerListLoader {
    /**
     * Always sends mainShopFlag "0" and count "0". Values go through String.valueOf, so a radius
     * of 1.5f becomes "1.5".
     */
    public final void putLocationParams(double latitude, double longitude, float radius) {
        putParam("latitude", String.valueOf(latitude));
        putParam("longitude", String.valueOf(longitude));
        putParam("dist", String.valueOf(radius));
        putParam("mainShopFlag", "0");
        putParam("count", String.valueOf(0));
    }

    /**
     * Leaves count untouched, so a count set by an earlier putLocationParams call stays in the
     * params.
     */
    public final void putLocationParamsWithFlag(double latitude, double longitude, float radius, String mainShopFlag) {
        putParam("latitude", String.valueOf(latitude));
        putParam("longitude", String.valueOf(longitude));
        putParam("dist", String.valueOf(radius));
        putParam("mainShopFlag", mainShopFlag);
    }

    @Override
    public final ServerItem createItem() {
        return new Shop();
    }

    @Override
    public final ResponseCallback createParams() {
        return MultiPurposeHandler.buildParams(context);
    }

    @Override
    public final String getListName() {
        return "shops";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.shops_api_add));
    }

    public ShopLoader(Context context) {
        super(context);
    }
}
