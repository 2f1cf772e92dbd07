/*
 * Loads the delivery list as a ServerListLoader and posts a batch of deliveries back to the
 * server. Loading uses Delivery items, the items list name and api_delivery_list. submitDeliveries
 * sends the given deliveries as one JSON string in a single uncached request to api_items_post.
 */
package app.dispatch;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.model.ServerItem;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeliveryListLoader extends ServerListLoader {
    public DeliveryListLoader(Context context) {
        super(context);
    }

    /**
     * Every element must be a Delivery, or the cast throws ClassCastException. Each one becomes an
     * object with jan, qty, add_date and a sequence_no that follows list order from 1, so three
     * deliveries get 1, 2 and 3. An empty list sends items as an empty JSON array.
     */
    public final void submitDeliveries(ArrayList arrayList, ResponseHandler responseHandler) {
        Context context = this.context;
        ResponseCallback buildParams = MultiPurposeHandler.buildParams(context);
        try {
            JSONArray itemArray = new JSONArray();
            Iterator it = arrayList.iterator();
            int i = 1;
            while (it.hasNext()) {
                Delivery delivery = (Delivery) it.next();
                JSONObject item = new JSONObject();
                item.put("jan", delivery.getJan());
                item.put("qty", delivery.getQty());
                item.put("sequence_no", i);
                item.put("add_date", delivery.getAddDate());
                itemArray.put(item);
                i++;
            }
            // The array goes as a string value, not as nested JSON, inside the request params.
            buildParams.putEntry("items", itemArray.toString());
        } catch (JSONException e) {
            AppUtils.logException(e);
            // On a JSON error the handler gets onFailed with null and no request is sent.
            responseHandler.onFailed(null);
            return;
        }
        sendRequest(CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_items_post)), responseHandler, buildParams, false);
    }

    @Override
    public final ServerItem createItem() {
        return new Delivery();
    }

    @Override
    public final ResponseCallback createParams() {
        return MultiPurposeHandler.buildParams(this.context);
    }

    @Override
    public final String getListName() {
        return "items";
    }

    @Override
    public final String getUrl() {
        Context context = this.context;
        return CommonUtils.concat(context.getString(R.string.url_appserver), context.getString(R.string.api_delivery_list));
    }
}
