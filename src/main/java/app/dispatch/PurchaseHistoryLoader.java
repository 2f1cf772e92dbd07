package app.dispatch;

import android.content.Context;

import java.util.ArrayList;

import app.request.AsyncTaskBase;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.hamburger.PurchaseHistoryFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public final class PurchaseHistoryLoader extends AsyncTaskBase {
    public String period;
    public SortKey sortKey;
    public int start;
    public final java.util.ArrayList items;
    public boolean loading;
    public final android.content.Context context;
    public final PurchaseHistoryFragment fragment;

    public PurchaseHistoryLoader(android.content.Context context, PurchaseHistoryFragment purchaseHistoryFragment) {
        super(context);
        // The paging start offset starts at 1 and moves in steps of 12, so page three starts at 25.
        this.start = 1;
        this.items = new java.util.ArrayList();
        this.loading = false;
        this.context = context;
        this.fragment = purchaseHistoryFragment;
    }

    /**
     * Runs when a page fails to load. It rolls the start offset back and tells the fragment, keeping the
     * shown list if any items were already loaded.
     */
    public static void handleFailure(PurchaseHistoryLoader purchaseHistoryLoader) {
        int i = purchaseHistoryLoader.start;
        // undo the offset advance of the page that failed to load
        if (i != 1) {
            // For example, a failed page at 25 sets the offset back to 13.
            i -= 12;
            purchaseHistoryLoader.start = i;
        }
        java.util.ArrayList arrayList = purchaseHistoryLoader.items;
        arrayList.size();
        net.velnebex.passport.android.view.fragment.myshop.AppUtils.logCaller();
        boolean isEmpty = arrayList.isEmpty();
        PurchaseHistoryFragment purchaseHistoryFragment = purchaseHistoryLoader.fragment;
        // With items already loaded the fragment keeps them; otherwise it shows the network error
        // text.
        if (!isEmpty) {
            purchaseHistoryFragment.onFailedWithPreviousList();
        } else {
            purchaseHistoryFragment.onFailed(purchaseHistoryLoader.context.getString(R.string.error_network));
        }
    }
}
