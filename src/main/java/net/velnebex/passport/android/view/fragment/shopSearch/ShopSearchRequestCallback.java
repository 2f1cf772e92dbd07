package net.velnebex.passport.android.view.fragment.shopSearch;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;
import app.dispatch.ShopLoader;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * Mode 0 handles the check-in shop search and any other mode the nearby shop search. Every path
 * finishes the request and hides progress before showing results.
 */
public final class ShopSearchRequestCallback implements LoadCallback
{
    public final ShopLoader request;
    public final ShopSearchFragment fragment;
    public final int mode;

    public ShopSearchRequestCallback(ShopSearchFragment fragment, ShopLoader request, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.request = request;
    }

    // LoadCallback interface
    @Override
    public final void onLoaded(ServerListLoader loader) {
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();

                this.request.stop();
                ShopSearchFragment.hideLoading(this.fragment);

                // Only the check-in search shows an error dialog on load or cancel. The nearby
                // search just passes null results.
                this.fragment.showErrorDialog(this.fragment.getString(2131820903));
                ShopSearchFragment.showCheckInShops(this.fragment, null);
                break;
            default:
                AppUtils.logCaller();

                this.request.stop();
                ShopSearchFragment.hideLoading(this.fragment);
                ShopSearchFragment.showNearShops(this.fragment, null);
        }
    }

    // LoadCallback interface
    @Override
    public final void onSuccess(JSONObject response) {
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();

                this.request.stop();
                ShopSearchFragment.hideLoading(this.fragment);

                // Results are stored on the fragment first, and the stored value is what gets
                // shown.
                ShopSearchFragment.setCheckInShopList(this.fragment, this.request.loadItems());
                ShopSearchFragment.showCheckInShops(this.fragment, ShopSearchFragment.getCheckInShopList(this.fragment));
                break;
            default:
                AppUtils.logCaller();

                this.request.stop();
                ShopSearchFragment.hideLoading(this.fragment);
                ShopSearchFragment.setNearbyShopList(this.fragment, this.request.loadItems());
                ShopSearchFragment.showNearShops(this.fragment, ShopSearchFragment.getNearbyShopList(this.fragment));
        }
    }

    // LoadCallback interface
    @Override
    public final void onCancel() {
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();

                this.request.stop();
                ShopSearchFragment.hideLoading(this.fragment);

                // Same as onLoaded: the check-in search gets an error dialog and null results.
                this.fragment.showErrorDialog(this.fragment.getString(2131820903));
                ShopSearchFragment.showCheckInShops(this.fragment, null);
                break;
            default:
                AppUtils.logCaller();

                this.request.stop();
                ShopSearchFragment.hideLoading(this.fragment);
                ShopSearchFragment.showNearShops(this.fragment, null);
        }
    }
}
