/*
 * Shows a list of Shop rows, each with a title, a check-in button and a checked-in label. For each
 * row, onBindViewHolder reads a JSON map of shop id to last check-in time from the default shared
 * preferences. The shop counts as checked in only if that time falls on today's calendar date.
 * Such rows get a disabled button and a visible label through bindCheckedIn; other rows get an
 * enabled button wired to an ActionClickListener. No constructor sets any field, so the caller
 * assigns context, shops, buttonLabels and buttonDescriptions before the list binds.
 */
package app.shop.adapter;

import recycler.BaseViewHolder;
import recycler.BaseRecyclerAdapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.dispatch.CheckinManager;
import app.support2.LocaleConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.common.MujiApplication;
import net.velnebex.passport.android.model.Shop;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShopListAdapter extends BaseRecyclerAdapter {

    /**
     * In both this array and buttonLabels, index 0 serves checked-in rows and index 1 serves rows
     * that can still check in, so each needs at least two entries.
     */
    public String[] buttonDescriptions;
    public Context context;
    public ShopCheckinListener shopClickListener;
    public ShopDetailHandler shopDetailHandler;
    public ShopHeaderHandler shopHeaderHandler;
    public CheckinManager checkinManager;
    public String[] buttonLabels;
    public List shops;

    @Override
    public final int getItemCount() {
        return shops.size();
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder viewHolder, int i) {
        ItemViewHolder shopListAdapter = (ItemViewHolder) viewHolder;
        // The row's click listener is set or cleared on every bind because holders are reused.
        if (!TextUtils.isEmpty(((Shop) shops.get(i)).getShopUrl())) {
            shopListAdapter.layout.setOnClickListener(new ResultClickListener(this, i, 0));
        } else {
            shopListAdapter.layout.setOnClickListener(null);
        }
        String shopId = ((Shop) shops.get(i)).getShopId();
        boolean bIsCheckedIn = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MujiApplication.appContext);
        // JSON object: shop id -> last check-in time in millis
        String string = preferences.getString("checkinShops", "");
        // A missing key yields "", and new JSONObject throws JSONException on an empty string. The
        // catch below turns that into "not checked in", as it does for a stored value that getLong
        // cannot read.
        if (string == null || string.equals("")) {
            string = "";
        }

        try {
            JSONObject json = new JSONObject(string);
            if (json.has(shopId)) {
                Date date = new Date();
                // Both the current time and the stored millis are formatted as yyyyMMdd in the
                // default time zone and compared as strings, so a check-in counts until midnight.
                // A time from late yesterday gives a different string, and the row shows as not
                // checked in.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", LocaleConstants.japanLocale);
                Date date2 =  new Date(json.getLong(shopId));
                if (dateFormat.format(date).equals(dateFormat.format(date2))) {
                    bIsCheckedIn = true;
                }
            }
        } catch (JSONException e) {
            // unreadable data counts as not checked in
        }

        if (bIsCheckedIn) {
            bindCheckedIn(shopListAdapter);
        } else {
            // A row that is not checked in is fully reset (button enabled, label 1, new listener,
            // subtitle hidden) because a reused holder may have shown a checked-in shop.
            shopListAdapter.button.setEnabled(true);
            shopListAdapter.button.setText(this.buttonLabels[1]);
            shopListAdapter.button.setContentDescription(this.buttonDescriptions[1]);
            shopListAdapter.button.setOnClickListener(new ActionClickListener(this, ((Shop) this.shops.get(i)), shopListAdapter, 0));
            shopListAdapter.subtitleText.setVisibility(View.GONE);
        }
        shopListAdapter.titleText.setText(((Shop) this.shops.get(i)).getShopName());
        shopListAdapter.titleText.setContentDescription(((Shop) this.shops.get(i)).getShopName());
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.view_shop_list_item, viewGroup, false);
        ItemViewHolder ityHld = new ItemViewHolder(inflate);
        ityHld.layout = inflate.findViewById(R.id.layout_shop_item_container);
        ityHld.button = inflate.findViewById(R.id.button_shop_item);
        ityHld.titleText = inflate.findViewById(R.id.textview_shop_item_title);
        ityHld.subtitleText = inflate.findViewById(R.id.textview_shop_checked_in);
        return ityHld;
    }

    /**
     * Marks a row as checked in: it disables the button, uses label and description index 0, and
     * shows the shop_check_in text with its own content description. Needs context and both arrays
     * to be set.
     */
    public final void bindCheckedIn(ItemViewHolder itemViewHolder) {
        itemViewHolder.button.setEnabled(false);
        itemViewHolder.button.setText(this.buttonLabels[0]);
        itemViewHolder.button.setContentDescription(this.buttonDescriptions[0]);
        String string = this.context.getString(R.string.shop_check_in);
        itemViewHolder.subtitleText.setText(string);
        itemViewHolder.subtitleText.setContentDescription(this.context.getString(R.string.cd_dont_check_in));
        itemViewHolder.subtitleText.setVisibility(View.VISIBLE);
    }
}
