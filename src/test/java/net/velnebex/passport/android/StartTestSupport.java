package net.velnebex.passport.android;

import android.content.Context;

import app.dispatch.AccountRepository;
import app.image.StorageDirectory;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import net.velnebex.passport.android.view.fragment.myshop.ShopFragmentHelper;

import org.robolectric.RuntimeEnvironment;

/** Setup shared by the start-up and main-screen tests. */
public final class StartTestSupport {

    private StartTestSupport() {
    }

    /**
     * Seeds the cached account answer that the header badge, My Shop and the card read (as the
     * account request leaves it).
     */
    public static void cacheAccount(String json) {
        Context app = RuntimeEnvironment.getApplication();
        String url = CommonUtils.concat(app.getString(R.string.url_appserver), app.getString(R.string.api_account_get));
        MultiPurposeHandler.create(app);
        String key = new AccountRepository(app).buildUrl(url, MultiPurposeHandler.buildParamsWithBarcode());
        ShopFragmentHelper.writeCacheFile(app, key, StorageDirectory.API, json.getBytes(), false);
    }
}
