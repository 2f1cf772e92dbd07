package app.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.CheckinHistory;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import providers.MultiPurposeHandler;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;

/**
 * The user's check-in history ("checkin" list, with "count"), paged like the other lists. It also
 * records the shops checked in on this device: pref checkinShops holds a JSON object shop id ->
 * time of the last check-in in millis.
 */
public final class CheckinManager extends ServerListLoader {

    /** Handler of the later pages (set by the stamp book once the first page is shown). */
    public LoadCallback scrollHandler;

    public CheckinManager(Context context) {
        super(context);
    }

    /** Records now as the last check-in time of the shop. */
    public final void setCheckedInShop(String shopId) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        String stored = preferences.getString("checkinShops", "");
        JSONObject json;
        try {
            json = (stored == null || stored.isEmpty()) ? new JSONObject() : new JSONObject(stored);
        } catch (JSONException e) {
            AppUtils.logException(e);
            json = new JSONObject();
        }
        try {
            json.put(shopId, System.currentTimeMillis());
        } catch (JSONException e) {
            AppUtils.logException(e);
            return;
        }
        preferences.edit().putString("checkinShops", json.toString()).apply();
    }

    @Override
    public final ServerItem createItem() {
        return new CheckinHistory();
    }

    @Override
    public final ResponseCallback createParams() {
        return MultiPurposeHandler.buildParams(this.context);
    }

    @Override
    public final String getListName() {
        return "checkin";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_history_api));
    }
}
