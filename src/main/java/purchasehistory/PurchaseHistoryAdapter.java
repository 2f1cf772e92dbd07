/*
 * Renders purchase-history entries in a RecyclerView, one card per entry. onCreateViewHolder
 * inflates the row layout and wraps it in a PurchaseHistoryViewHolder. onBindViewHolder casts that
 * holder back, fills its six text views from the item at the position using resource format
 * strings, and gives the holder's nested list a vertical MyShopAdapter over that entry's products.
 * The list is kept as passed in, so its size and order set the row count and binding.
 */
package purchasehistory;

import app.shop.adapter.MyShopAdapter;

import recycler.BaseRecyclerAdapter;
import recycler.BaseViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.velnebex.passport.android.model.purchasehistory.PurchaseHistoryItem;

public final class PurchaseHistoryAdapter extends BaseRecyclerAdapter {

    public final Context context;
    /**
     * Raw list whose elements are cast to PurchaseHistoryItem when bound, so any other element
     * type throws ClassCastException at bind time.
     */
    public final List items;

    public PurchaseHistoryAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        // attachToRoot is false because RecyclerView attaches the row itself; the view type n is
        // ignored, so every row uses one layout.
        return new PurchaseHistoryViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(2131493059, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // This cast holds only because onCreateViewHolder always builds a
        // PurchaseHistoryViewHolder.
        PurchaseHistoryViewHolder vg = (PurchaseHistoryViewHolder) viewHolder;

        // Holder field names do not describe what they show: orderNumber gets the formatted trade
        // date, orderDate the store name, and so on.
        vg.orderNumber.setText(
                String.format(context.getString(2131821531), ((PurchaseHistoryItem) items.get(position)).getFormattedTradeDate()));

        vg.orderDate.setText(
                String.format(context.getString(2131821527), ((PurchaseHistoryItem) items.get(position)).getStoreName()));

        vg.totalAmount.setText(String.format(context.getString(2131821520), ((PurchaseHistoryItem) items.get(position)).getJournalId()));

        vg.deliveryDate.setText(String.format(context.getString(2131821532), ((PurchaseHistoryItem) items.get(position)).getTradeNo()));

        vg.orderStatus.setText(
                String.format(context.getString(2131821533), ((PurchaseHistoryItem) items.get(position)).getTradeTypeName()));

        vg.paymentMethod.setText(
                String.format(context.getString(2131821530), ((PurchaseHistoryItem) items.get(position)).formatPrice()));

        // A new adapter and layout manager are built on every bind, so a recycled row drops its
        // old products and shows only this item's.
        MyShopAdapter adapter = new MyShopAdapter(context, ((PurchaseHistoryItem) items.get(position)).getProductList(), 6);

        RecyclerView rv = vg.productList;

        rv.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);
    }
}
