/*
 * Handles server results for two different fragments, and the mode picks which one. Modes 0 and 2
 * serve DeliveryListDeleteFragment. In mode 0, a success removes the selected deliveries from the
 * static DeliveryAdapter.items list and submits what remains through the fragment's delivery
 * manager, so the next result arrives at deliveryListEditHandler. Mode 2 handles that second
 * result and shows a completion dialog. Other modes serve DeliveryListFragment: a success reloads
 * its list and rebuilds the RecyclerView, and errors swap the list for a no-item view.
 * updateSelectionState reads the same static list to style the delete screen's buttons.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import app.shop.adapter.MyShopAdapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;

import decoration.ItemSpacingDecoration;
import adapter.DeliveryAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.dialog.FavoriteEditCompleteDialogFragment;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * Each callback casts fragment to the concrete type its branch needs. A fragment of the wrong type
 * for the mode throws ClassCastException at that cast.
 */
public final class DeliveryListResponseHandler implements LoadCallback, ResponseHandler {
    /**
     * Held as the shared base type. onFailed, onSuccessWithErrorCode, updateSelectionState and the
     * mode 0 and 2 branches cast it to DeliveryListDeleteFragment; the remaining branches cast it
     * to DeliveryListFragment.
     */
    public final MujiBaseFragment fragment;
    /**
     * Read only by onCancel, onLoaded and onSuccess. The error callbacks and updateSelectionState
     * behave the same in every mode.
     */
    public final int mode;

    @Override
    public void onFailed(String str) {
        // Loading is turned off before the dialog is shown, so the screen is not left in its
        // loading state behind the error.
        AppUtils.logCaller();
        MujiBaseFragment mujiBaseFragment = this.fragment;
        DeliveryListDeleteFragment deliveryListDeleteFragment = (DeliveryListDeleteFragment) mujiBaseFragment;
        deliveryListDeleteFragment.setLoading(false);
        deliveryListDeleteFragment.showErrorDialog(deliveryListDeleteFragment.getString(2131821105), deliveryListDeleteFragment.getString(2131821106));
    }

    @Override
    public void onSuccessWithErrorCode(int i) {
        AppUtils.logCaller();
        // Every error code gives the same two-string dialog as onFailed; the code value does not
        // change the message.
        MujiBaseFragment mujiBaseFragment = this.fragment;
        DeliveryListDeleteFragment deliveryListDeleteFragment = (DeliveryListDeleteFragment) mujiBaseFragment;
        deliveryListDeleteFragment.setLoading(false);
        deliveryListDeleteFragment.showErrorDialog(deliveryListDeleteFragment.getString(2131821105), deliveryListDeleteFragment.getString(2131821106));
    }

    public DeliveryListResponseHandler(MujiBaseFragment mujiBaseFragment, int i) {
        this.mode = i;
        this.fragment = mujiBaseFragment;
    }

    /**
     * Recomputes the delete and select-all buttons from the shared DeliveryAdapter.items
     * list. Example: 3 deliveries with 2 selected enable both buttons; with all 3 selected,
     * select-all is disabled. An empty list disables both, since 0 selected equals a size of 0.
     */
    public void updateSelectionState() {
        // DeliveryAdapter.items is read as a static field, so selection flags set on its elements
        // by the list rows are visible here without any handoff.
        ArrayList arrayList = DeliveryAdapter.items;
        Iterator it = arrayList.iterator();
        boolean hasSelection = false;
        // Stops at the first selected delivery, because the delete button only needs to know that
        // at least one exists.
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (((Delivery) it.next()).isSelected()) {
                hasSelection = true;
                break;
            }
        }
        MujiBaseFragment mujiBaseFragment = this.fragment;
        DeliveryListDeleteFragment.applyDeleteButtonStyle((DeliveryListDeleteFragment) mujiBaseFragment, hasSelection);
        // A second full pass counts the selected deliveries, so the select-all rule can compare
        // that count with the list size.
        int size = arrayList.size();
        Iterator it2 = arrayList.iterator();
        int selectedCount = 0;
        while (it2.hasNext()) {
            if (((Delivery) it2.next()).isSelected()) {
                selectedCount++;
            }
        }
        // "Select all" stays available until every delivery is selected
        DeliveryListDeleteFragment.applyItemAllSelectStyle((DeliveryListDeleteFragment) this.fragment, !(size == selectedCount));
    }

    @Override
    public void onCancel() {
        // Mode 0 is the delete screen: loading is cleared and a single-message error is shown.
        // Every other mode hides the list (GONE) and shows the no-item view instead.
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                MujiBaseFragment mujiBaseFragment = this.fragment;
                DeliveryListDeleteFragment deliveryListDeleteFragment = (DeliveryListDeleteFragment) mujiBaseFragment;
                deliveryListDeleteFragment.setLoading(false);
                deliveryListDeleteFragment.showErrorDialog(deliveryListDeleteFragment.getString(2131821105));
                return;
            default:
                AppUtils.logCaller();
                MujiBaseFragment mujiBaseFragment2 = this.fragment;
                DeliveryListFragment deliveryListFragment = (DeliveryListFragment) mujiBaseFragment2;
                // Only delivery_list is hidden. The rl_recycle_content container stays as it is,
                // with all four paddings set to 0, and tv_no_item is shown in its place.
                DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.delivery_list).setVisibility(View.GONE);
                DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.rl_recycle_content).setPadding(0, 0, 0, 0);
                DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.tv_no_item).setVisibility(View.VISIBLE);
                return;
        }
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                MujiBaseFragment mujiBaseFragment = this.fragment;
                DeliveryListDeleteFragment deliveryListDeleteFragment = (DeliveryListDeleteFragment) mujiBaseFragment;
                // On the delete screen, onLoaded is treated as an error in the same way as
                // onCancel. Loading ends and the single-string dialog is shown.
                deliveryListDeleteFragment.setLoading(false);
                deliveryListDeleteFragment.showErrorDialog(deliveryListDeleteFragment.getString(2131821105));
                return;
            default:
                AppUtils.logCaller();
                // The loader's cache key goes to the network error dialog. The list is then hidden
                // exactly as in onCancel, so the error dialog and the no-item view appear
                // together.
                String cacheKey = serverListLoader.getCacheKey();
                MujiBaseFragment mujiBaseFragment2 = this.fragment;
                DeliveryListFragment deliveryListFragment = (DeliveryListFragment) mujiBaseFragment2;
                deliveryListFragment.showAPINetworkErrorDialog(cacheKey);
                DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.delivery_list).setVisibility(View.GONE);
                DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.rl_recycle_content).setPadding(0, 0, 0, 0);
                DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.tv_no_item).setVisibility(View.VISIBLE);
                return;
        }
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                // First stage of a delete. The deliveries the user selected are removed in place
                // from the shared static list, and the remaining deliveries are sent back as the
                // new list.
                ArrayList arrayList = DeliveryAdapter.items;
                arrayList.size();
                AppUtils.logCaller();
                // ListIterator.remove is used because it deletes the current element safely during
                // iteration. Removing through the list inside a for-each loop would throw
                // ConcurrentModificationException. Example: A (selected), B, C (selected) leaves
                // [B].
                ListIterator listIterator = arrayList.listIterator();
                while (listIterator.hasNext()) {
                    if (((Delivery) listIterator.next()).isSelected()) {
                        listIterator.remove();
                    }
                }
                arrayList.size();
                AppUtils.logCaller();
                MujiBaseFragment mujiBaseFragment = this.fragment;
                DeliveryListDeleteFragment deliveryListDeleteFragment = (DeliveryListDeleteFragment) mujiBaseFragment;
                // The same list object, now without the selected entries, is submitted, and
                // deliveryListEditHandler gets the result. Loading is not cleared in this branch.
                DeliveryListDeleteFragment.getDeliveryManager(deliveryListDeleteFragment).submitDeliveries(arrayList, deliveryListDeleteFragment.deliveryListEditHandler);
                return;
            case 2:
                // Mode 2 handles the result of that submission. Loading is always cleared, but the
                // completion dialog is shown only while the fragment still has an activity.
                AppUtils.logCaller();
                MujiBaseFragment mujiBaseFragment2 = this.fragment;
                DeliveryListDeleteFragment deliveryListDeleteFragment2 = (DeliveryListDeleteFragment) mujiBaseFragment2;
                deliveryListDeleteFragment2.setLoading(false);
                // getActivity() returns null once the fragment is detached, and
                // getFragmentManager() would then have nothing to show the dialog in, so the
                // dialog is skipped.
                if (deliveryListDeleteFragment2.getActivity() != null) {
                    // The value 2 passed to the dialog factory separates this completion from the
                    // quantity update screen's, which passes 1.
                    FavoriteEditCompleteDialogFragment.newInstance(deliveryListDeleteFragment2, 2, deliveryListDeleteFragment2.getString(2131821108)).show(deliveryListDeleteFragment2.getFragmentManager(), "FavoriteEditCompleteDialogFragment");
                    return;
                }
                return;
            default:
                // List screen reload. The fragment's list is cleared and replaced with the result
                // of loadItems on its delivery manager. The count label and the list views are
                // then rebuilt from the new size.
                MujiBaseFragment mujiBaseFragment3 = this.fragment;
                DeliveryListFragment deliveryListFragment = (DeliveryListFragment) mujiBaseFragment3;
                Object[] textArgs = new Object[1];
                Object[] descriptionArgs = new Object[1];
                DeliveryListFragment.getDeliveryList(deliveryListFragment).clear();
                DeliveryListFragment.setDeliveryList(deliveryListFragment, DeliveryListFragment.getDeliveryManager(deliveryListFragment).loadItems());
                TextView textView = (TextView) DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.tv_amount_of_shopping_coupons);
                // The same size is formatted into two strings: the visible label text and its
                // content description for accessibility services.
                textArgs[0] = Integer.valueOf(DeliveryListFragment.getDeliveryList(deliveryListFragment).size());
                textView.setText(deliveryListFragment.getContext().getString(2131821115, textArgs));
                descriptionArgs[0] = Integer.valueOf(DeliveryListFragment.getDeliveryList(deliveryListFragment).size());
                textView.setContentDescription(deliveryListFragment.getContext().getString(2131820629, descriptionArgs));
                // With no deliveries, the rows are hidden and the no-item view is made visible
                // (0 is View.VISIBLE).
                if (DeliveryListFragment.getDeliveryList(deliveryListFragment).size() == 0) {
                    // Visibility 8 is View.GONE. This branch hides the whole rl_recycle_content
                    // container, whereas onCancel and onLoaded hide only delivery_list.
                    DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.rl_recycle_content).setVisibility(8);
                    DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.rl_recycle_content).setPadding(0, 0, 0, 0);
                    DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.tv_no_item).setVisibility(View.VISIBLE);
                } else {
                    // Both the list and its container are made visible, because an earlier empty
                    // or failed result may have hidden either one.
                    DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.delivery_list).setVisibility(View.VISIBLE);
                    DeliveryListFragment.getRootView(deliveryListFragment).findViewById(R.id.rl_recycle_content).setVisibility(View.VISIBLE);
                    View rootView = DeliveryListFragment.getRootView(deliveryListFragment);
                    int recyclerViewId = R.id.recycle_view;
                    ((RecyclerView) rootView.findViewById(recyclerViewId)).setHasFixedSize(true);
                    // The spacing decoration is added only when none is present. Without this
                    // check, every successful reload would add another decoration and the gaps
                    // between rows would keep growing.
                    if (((RecyclerView) DeliveryListFragment.getRootView(deliveryListFragment).findViewById(recyclerViewId)).getItemDecorationCount() == 0) {
                        ((RecyclerView) DeliveryListFragment.getRootView(deliveryListFragment).findViewById(recyclerViewId)).addItemDecoration(new ItemSpacingDecoration(deliveryListFragment.getResources(), deliveryListFragment.getResources().getDimensionPixelSize(2131165477)));
                    }
                    ((RecyclerView) DeliveryListFragment.getRootView(deliveryListFragment).findViewById(recyclerViewId)).setNestedScrollingEnabled(false);
                    deliveryListFragment.getContext();
                    ((RecyclerView) DeliveryListFragment.getRootView(deliveryListFragment).findViewById(recyclerViewId)).setLayoutManager(new LinearLayoutManager(deliveryListFragment.getContext(), RecyclerView.VERTICAL, false));
                    // A new adapter is built on every successful reload and replaces any earlier
                    // one. Its context and items are assigned as fields, not passed in a
                    // constructor.
                    MyShopAdapter myShopAdapter = new MyShopAdapter(5);
                    myShopAdapter.context = deliveryListFragment.getContext();
                    myShopAdapter.items = DeliveryListFragment.getDeliveryList(deliveryListFragment);
                    ((RecyclerView) DeliveryListFragment.getRootView(deliveryListFragment).findViewById(recyclerViewId)).setAdapter(myShopAdapter);
                    ((RecyclerView) DeliveryListFragment.getRootView(deliveryListFragment).findViewById(recyclerViewId)).getAdapter().notifyDataSetChanged();
                }
                return;
        }
    }
}
