package net.velnebex.passport.android.view.fragment.shopSearch;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;
import app.dispatch.ShopLoader;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

/**
 * Mode 0 handles area search and any other mode handles keyword search. Every path finishes the
 * request and hides progress before showing results.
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

                this.request.finish();
                ShopSearchFragment.hideProgress(this.fragment);

                // Only area search shows an error dialog on load or cancel. Keyword search just
                // passes null results.
                this.fragment.showErrorDialog(this.fragment.getString(2131820903));
                ShopSearchFragment.showAreaResults(this.fragment, null);
                break;
            default:
                AppUtils.logCaller();

                this.request.finish();
                ShopSearchFragment.hideProgress(this.fragment);
                ShopSearchFragment.showKeywordResults(this.fragment, null);
        }
    }

    // LoadCallback interface
    @Override
    public final void onSuccess(JSONObject response) {
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();

                this.request.finish();
                ShopSearchFragment.hideProgress(this.fragment);

                // Results are stored on the fragment first, and the stored value is what gets
                // shown.
                ShopSearchFragment.setAreaResults(this.fragment, this.request.getList());
                ShopSearchFragment.showAreaResults(this.fragment, ShopSearchFragment.getAreaResults(this.fragment));
                break;
            default:
                AppUtils.logCaller();

                this.request.finish();
                ShopSearchFragment.hideProgress(this.fragment);
                ShopSearchFragment.setKeywordResults(this.fragment, this.request.getList());
                ShopSearchFragment.showKeywordResults(this.fragment, ShopSearchFragment.getKeywordResults(this.fragment));
        }
    }

    // LoadCallback interface
    @Override
    public final void onCancel() {
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();

                this.request.finish();
                ShopSearchFragment.hideProgress(this.fragment);

                // Same as onLoaded: area search gets an error dialog and null results.
                this.fragment.showErrorDialog(this.fragment.getString(2131820903));
                ShopSearchFragment.showAreaResults(this.fragment, null);
                break;
            default:
                AppUtils.logCaller();

                this.request.finish();
                ShopSearchFragment.hideProgress(this.fragment);
                ShopSearchFragment.showKeywordResults(this.fragment, null);
        }
    }
}
