/*
 * Loads gifts: loadGifts parses any cached gift JSON for the request url and hands those gifts to
 * a DispatchCallback sent with a fresh request. buildGiftParams and getGiftUrl feed both the cache
 * lookup and the request, so both use the same url and params.
 */
package app.dispatch;

import android.content.Context;

import java.util.ArrayList;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Gift;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request.AsyncTaskBase;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import providers.MultiPurposeHandler;

public final class GiftLoader extends AsyncTaskBase {
    public GiftListener listener;
    public final Context context;

    public GiftLoader(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Never returns null. Null data, a missing "gifts" key or a JSON null there gives an empty
     * list. A JSONException is logged and the list cleared, so a partly parsed list is never
     * returned.
     */
    public static ArrayList parseGifts(JSONObject data) {
        ArrayList<Gift> gifts = new ArrayList();
        if (!(data == null || !data.has("gifts") || data.isNull("gifts"))) {
            try {
                JSONArray array = data.getJSONArray("gifts");
                for (int i = 0; i < array.length(); i++) {
                    Gift gift = new Gift();
                    gift.fromJson(array.getJSONObject(i));
                    gifts.add(gift);
                }
            } catch (JSONException e) {
                AppUtils.logException(e);
                gifts.clear();
            }
        }
        return gifts;
    }

    public final ResponseCallback buildGiftParams() {
        ResponseCallback params = MultiPurposeHandler.buildParams(context);
        params.putEntry("giftType", "2");
        params.putEntry("activeFlag", "1");
        return params;
    }

    public final void loadGifts() {
        ResponseCallback params = buildGiftParams();
        // The cached gifts are parsed before the request is sent and travel with its callback,
        // code 1.
        ArrayList cachedGifts = parseGifts(getCachedJson(buildUrl(getGiftUrl(), params)));
        sendRequest(getGiftUrl(), new DispatchCallback(this, 1, cachedGifts), params, true);
    }

    public final String getGiftUrl() {
        Context context = this.context;
        return CommonUtils.joinPath(context.getString(R.string.base_url_json), context.getString(R.string.gift_api_add));
    }
}
