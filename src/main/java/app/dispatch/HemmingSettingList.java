/*
 * Configures ServerListLoader for hemming settings. Each cached line becomes a HemmingSetting,
 * requests go to the hemming setting path under the base JSON url, and params come from the
 * barcode params builder.
 */
package app.dispatch;

import android.content.Context;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.HemmingSetting;
import net.velnebex.passport.android.model.ServerItem;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

public final class HemmingSettingList extends ServerListLoader {
    @Override
    public final ServerItem createItem() {
        return new HemmingSetting();
    }

    @Override
    public final ResponseCallback createParams() {
        // This runs inside the superclass constructor. create gets the context before the
        // no-argument builder is called, the same order MasterList uses.
        MultiPurposeHandler.create(context);
        return MultiPurposeHandler.buildParamsWithBarcode();
    }

    @Override
    public final String getListName() {
        return "hemming_setting_list";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.hemming_setting_api_add));
    }

    public HemmingSettingList(Context context) {
        super(context);
    }
}
