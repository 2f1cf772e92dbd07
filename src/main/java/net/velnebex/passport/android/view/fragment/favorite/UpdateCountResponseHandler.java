/*
 * Drives the quantity update screen's server round trip. A success in mode 0 starts a second
 * request on the same delivery manager, and its result goes to the fragment's
 * deliveryListEditHandler. updateSaveButtonState enables the update button against the starting
 * quantities. State is shared through static lists on OrderListAdapter and through the fragment's
 * loading flag.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;

import java.util.ArrayList;

import net.velnebex.passport.android.dialog.FavoriteEditCompleteDialogFragment;
import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

import app.gift.adapter.OrderListAdapter;

/**
 * Callback for the quantity update screen. On success, mode 0 submits OrderListAdapter.deliveries,
 * and any other mode shows the completion dialog. Every error path clears loading and shows an
 * error dialog, whatever the mode.
 */
public final class UpdateCountResponseHandler implements LoadCallback, ResponseHandler {
    public final DeliveryListUpdateCountFragment fragment;
    public final int mode;

    @Override
    public void onFailed(String str) {
        AppUtils.logCaller();
        DeliveryListUpdateCountFragment deliveryListUpdateCountFragment = this.fragment;
        deliveryListUpdateCountFragment.setLoading(false);
        // A server message, when one is present, becomes the dialog's first string. A null message
        // falls back to two fixed strings.
        if (str != null) {
            deliveryListUpdateCountFragment.showErrorDialog(str, deliveryListUpdateCountFragment.getString(2131821396));
        } else {
            deliveryListUpdateCountFragment.showErrorDialog(deliveryListUpdateCountFragment.getString(2131821130), deliveryListUpdateCountFragment.getString(2131821131));
        }
    }

    @Override
    public void onSuccessWithErrorCode(int i) {
        AppUtils.logCaller();
        DeliveryListUpdateCountFragment deliveryListUpdateCountFragment = this.fragment;
        deliveryListUpdateCountFragment.setLoading(false);
        // Every error code gets the same generic two-string dialog; the code value is not shown.
        deliveryListUpdateCountFragment.showErrorDialog(deliveryListUpdateCountFragment.getString(2131821130), deliveryListUpdateCountFragment.getString(2131821131));
    }

    public UpdateCountResponseHandler(DeliveryListUpdateCountFragment deliveryListUpdateCountFragment, int i) {
        this.mode = i;
        this.fragment = deliveryListUpdateCountFragment;
    }

    @Override
    public void onCancel() {
        AppUtils.logCaller();
        DeliveryListUpdateCountFragment deliveryListUpdateCountFragment = this.fragment;
        deliveryListUpdateCountFragment.setLoading(false);
        deliveryListUpdateCountFragment.showErrorDialog(deliveryListUpdateCountFragment.getString(2131821130), deliveryListUpdateCountFragment.getString(2131821131));
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        // onLoaded is treated as an error in the same way as onCancel.
        AppUtils.logCaller();
        DeliveryListUpdateCountFragment deliveryListUpdateCountFragment = this.fragment;
        deliveryListUpdateCountFragment.setLoading(false);
        deliveryListUpdateCountFragment.showErrorDialog(deliveryListUpdateCountFragment.getString(2131821130), deliveryListUpdateCountFragment.getString(2131821131));
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                ArrayList arrayList = OrderListAdapter.deliveries;
                // The static deliveries list, holding the user's edited quantities, is submitted.
                // Loading is not cleared here, and the result goes to deliveryListEditHandler.
                DeliveryListUpdateCountFragment.getDeliveryManager(this.fragment).submitDeliveries(arrayList, this.fragment.deliveryListEditHandler);
                return;
            default:
                AppUtils.logCaller();
                DeliveryListUpdateCountFragment deliveryListUpdateCountFragment = this.fragment;
                deliveryListUpdateCountFragment.setLoading(false);
                // Loading is cleared in every case, but the dialog is skipped once the fragment is
                // detached, because there is no activity or fragment manager to show it in.
                if (deliveryListUpdateCountFragment.getActivity() != null) {
                    // The value 1 passed to the dialog factory separates this completion from the
                    // delete screen's, which passes 2.
                    FavoriteEditCompleteDialogFragment.newInstance(deliveryListUpdateCountFragment, 1, deliveryListUpdateCountFragment.getString(2131821107)).show(deliveryListUpdateCountFragment.getFragmentManager(), "FavoriteEditCompleteDialogFragment");
                    return;
                }
                return;
        }
    }

    /**
     * Compares OrderListAdapter.deliveries and initialDeliveries position by position. initialDeliveries must
     * hold at least as many entries as deliveries, and any entries past that length are not
     * compared. Example: quantities 2,1,3 against 2,1,4 differ at index 2 and enable saving. Two
     * empty lists leave saving disabled.
     */
    public void updateSaveButtonState() {
        ArrayList arrayList = OrderListAdapter.deliveries;
        ArrayList arrayList2 = OrderListAdapter.initialDeliveries;
        int size = arrayList.size();
        // Saving is enabled only when some quantity differs from the original list
        boolean changed = false;
        int i = 0;
        while (true) {
            if (i >= size) {
                break;
            } else if (((Delivery) arrayList.get(i)).getQuantity() != ((Delivery) arrayList2.get(i)).getQuantity()) {
                changed = true;
                break;
            } else {
                i++;
            }
        }
        DeliveryListUpdateCountFragment.getUpdateButton(this.fragment).setEnabled(changed);
        if (changed) {
            // The text colour follows the enabled state, using one colour resource when quantities
            // changed and another when they did not.
            DeliveryListUpdateCountFragment.getUpdateButton(this.fragment).setTextColor(this.fragment.getContext().getResources().getColor(2131099855));
        } else {
            DeliveryListUpdateCountFragment.getUpdateButton(this.fragment).setTextColor(this.fragment.getContext().getResources().getColor(2131099857));
        }
    }
}
