/*
 * Background service that reads store codes from the "store_codes" extra and asks
 * FavoriteStoreLoader to fetch each shop. A separate loader is created for each code.
 */
package net.velnebex.passport.android.service;

import android.app.IntentService;
import android.content.Intent;

import providers.ActionHandler;
import app.dispatch.FavoriteStoreLoader;

import java.util.List;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public class IntroFollowStoreService extends IntentService {
    public IntroFollowStoreService() {
        super("IntroFollowStoreService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        List<String> storeCodes = intent.getStringArrayListExtra("store_codes");
        // A missing or empty list ends the service at once, before any loader is created.
        if (storeCodes == null || storeCodes.size() == 0) {
            stopSelf();
            return;
        }
        for (String storeCode : storeCodes) {
            AppUtils.logCaller();
            // Each fetch gets its own new loader and its own ActionHandler, so one code's request
            // shares no state with another's.
            new FavoriteStoreLoader(getApplicationContext()).fetchShop(storeCode, new ActionHandler(16));
        }
    }
}
