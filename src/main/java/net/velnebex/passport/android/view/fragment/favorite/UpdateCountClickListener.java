/*
 * Handles a tap on the quantity update button. It checks for an active, connected network first.
 * When online, it turns on loading and starts a new DeliveryListLoader whose results go to the
 * fragment's listResponseHandler. When offline, it shows a two-string error dialog and sends no
 * request.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.dispatch.DeliveryListLoader;
import listener.ClickListenerBase;

public final class UpdateCountClickListener extends ClickListenerBase {
    public final DeliveryListUpdateCountFragment fragment;

    public UpdateCountClickListener(DeliveryListUpdateCountFragment deliveryListUpdateCountFragment) {
        this.fragment = deliveryListUpdateCountFragment;
    }

    @Override
    public final void onClick(View view) {
        // super.onClick runs first, so the base listener's handling comes before the request
        // starts.
        super.onClick(view);
        DeliveryListUpdateCountFragment deliveryListUpdateCountFragment = this.fragment;
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) deliveryListUpdateCountFragment.getBaseActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A missing network, or one that is not connected, counts as offline. Loading is never
        // turned on in that case, so there is nothing to clear before the error dialog.
        if (activeNetworkInfo != null ? activeNetworkInfo.isConnected() : false) {
            deliveryListUpdateCountFragment.setLoading(true);
            // A new loader is created on every tap. Its callback is set before load so that the
            // response reaches listResponseHandler, whose handlers clear the loading view.
            DeliveryListUpdateCountFragment.setDeliveryManager(deliveryListUpdateCountFragment, new DeliveryListLoader(deliveryListUpdateCountFragment.getActivity().getApplicationContext()));
            DeliveryListUpdateCountFragment.getDeliveryManager(deliveryListUpdateCountFragment).callback = deliveryListUpdateCountFragment.listResponseHandler;
            DeliveryListUpdateCountFragment.getDeliveryManager(deliveryListUpdateCountFragment).load();
            return;
        }
        DeliveryListUpdateCountFragment deliveryListUpdateCountFragment2 = this.fragment;
        deliveryListUpdateCountFragment2.showErrorDialog(deliveryListUpdateCountFragment2.getString(2131821395), deliveryListUpdateCountFragment2.getString(2131821396));
    }
}
