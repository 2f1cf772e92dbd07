/*
 * Caches the views of one purchase-history row: six text views and a nested RecyclerView for that
 * row's products, each looked up once by id in the constructor so binding never searches the
 * hierarchy again.
 */
package purchasehistory;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PurchaseHistoryViewHolder extends BaseViewHolder {

    public final TextView orderNumber;
    public final TextView orderDate;
    public final TextView totalAmount;
    public final TextView deliveryDate;
    public final TextView orderStatus;
    public final TextView paymentMethod;
    public final RecyclerView productList;

    /**
     * If the layout lacks one of these ids, findViewById returns null and the adapter's setText
     * call on that field will throw.
     */
    public PurchaseHistoryViewHolder(View v) {
        super(v);
        orderNumber = v.findViewById(2131297356);
        orderDate = v.findViewById(2131297353);
        totalAmount = v.findViewById(2131297348);
        deliveryDate = v.findViewById(2131297357);
        orderStatus = v.findViewById(2131297358);
        paymentMethod = v.findViewById(2131297355);
        productList = v.findViewById(2131297106);
    }
}
