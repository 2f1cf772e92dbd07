package repository;

import android.content.Context;

import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.model.myshop.NearByInfoAllList;

import app.dispatch.ServerListLoader;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

/**
 * Loads the nearby info of the followed shops given in shop_cd, one entry per shop.
 */
public class NearByInfoAllManager extends ServerListLoader {

    public NearByInfoAllManager(Context context) {
        super(context);
    }

    /**
     * Joins the values with commas: [A, B] gives "A,B" and an empty list "".
     */
    public static String joinValues(List<String> values) {
        return String.join(",", values);
    }

    @Override
    public final ServerItem createItem() {
        return new NearByInfoAllList();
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
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_nearby_info_all));
    }
}
