/*
 * Handles the shop search screen's loaders, search box and shop list. The mode fixed at
 * construction chooses what each load callback does: 0 fills the recommended-shop list, 3 the
 * followed stores, and 5 re-shows recommendations on success. Other modes show recommendations on
 * cancel or load and re-add the fragment on success. Both failure callbacks hide the activity's
 * loading indicator, re-enable back press and schedule the failure dialog through DelayedAction.
 * All state lives in the fragment and is reached through its static accessors.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import decoration.ShopDividerDecoration;
import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
import app.dispatch.ServerListLoader;
import androidx.appcompat.widget.SearchView;
import app.shop.adapter.ShopCheckinListener;
import app.shop.adapter.ShopDetailHandler;
import app.shop.adapter.ShopHeaderHandler;
import app.shop.adapter.ShopNavigationHandler;
import app.shop.adapter.ShopSelectionHandler;
import app.shop.adapter.ShopToggleAdapter;
import app.shop.adapter.ShopUpdateHandler;

import java.util.List;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.FavoriteStore;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

import org.json.JSONObject;

public final class ShopSearchCallbacks implements LoadCallback, ShopSelectionHandler, ShopNavigationHandler, SearchView.OnQueryTextListener, ResponseHandler, ShopHeaderHandler, ShopDetailHandler, ShopUpdateHandler, ShopCheckinListener
{
    public final ShopSearchFragment fragment;
    /**
     * Fixed per instance, so one object answers for one kind of request, and the same value picks
     * the branch in onCancel, onLoaded and onSuccess.
     */
    public final int mode;

    public ShopSearchCallbacks(ShopSearchFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    // LoadCallback interface
    @Override
    public void onCancel() {
        // Mode 0 swaps the list for the no-shop view, mode 3 falls back to the store manager's
        // cached stores, and any other mode shows recommendations.
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                ShopSearchFragment.getRecommendShopRecycler(this.fragment).setVisibility(View.GONE);
                ShopSearchFragment.getRecommendNoShopView(this.fragment).setVisibility(View.VISIBLE);
                break;
            case 3:
                AppUtils.logCaller();
                // A null cache is treated as an error and gets a dialog, while an empty one only
                // hides the following-shop area.
                ShopSearchFragment.setFavoriteStores(this.fragment, ShopSearchFragment.getFavoriteStoreManager(this.fragment).getCachedStores());
                if (ShopSearchFragment.getFavoriteStoreList(this.fragment) == null) {
                    this.fragment.showErrorDialog(this.fragment.getString(2131820903));
                    ShopSearchFragment.getFollowingShopArea(this.fragment).setVisibility(View.GONE);
                } else if (ShopSearchFragment.getFavoriteStoreList(this.fragment).size() == 0) {
                    ShopSearchFragment.getFollowingShopArea(this.fragment).setVisibility(View.GONE);
                } else {
                    ShopSearchFragment.showFavoriteStores(this.fragment, ShopSearchFragment.getFavoriteStoreList(this.fragment));
                }
                break;
            default:
                AppUtils.logCaller();
                ShopSearchFragment.showRecommendShops(this.fragment);
        }
    }

    // LoadCallback interface
    @Override
    public void onLoaded(ServerListLoader loader) {
        // Runs the same branches as onCancel, so a load that ends here is shown the same way as a
        // cancelled one.
        switch (this.mode) {
            case 0:
                AppUtils.logCaller();
                ShopSearchFragment.getRecommendShopRecycler(this.fragment).setVisibility(View.GONE);
                ShopSearchFragment.getRecommendNoShopView(this.fragment).setVisibility(View.VISIBLE);
                break;
            case 3:
                AppUtils.logCaller();
                ShopSearchFragment.setFavoriteStores(this.fragment, ShopSearchFragment.getFavoriteStoreManager(this.fragment).getCachedStores());
                if (ShopSearchFragment.getFavoriteStoreList(this.fragment) == null) {
                    this.fragment.showErrorDialog(this.fragment.getString(2131820903));
                    ShopSearchFragment.getFollowingShopArea(this.fragment).setVisibility(View.GONE);
                } else if (ShopSearchFragment.getFavoriteStoreList(this.fragment).size() == 0) {
                    ShopSearchFragment.getFollowingShopArea(this.fragment).setVisibility(View.GONE);
                } else {
                    ShopSearchFragment.showFavoriteStores(this.fragment, ShopSearchFragment.getFavoriteStoreList(this.fragment));
                }
                break;
            default:
                AppUtils.logCaller();
                ShopSearchFragment.showRecommendShops(this.fragment);
        }
    }

    @Override
    public void onFailed(String message) {
        AppUtils.logCaller();

        // The host must be a ModalActivity or the cast fails. Once the spinner is hidden, back
        // press is re-enabled so the user can leave.
        ModalActivity host = (ModalActivity) this.fragment.getActivity();
        host.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        host.backPressEnabled = true;

        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one. After 100 ms, DelayedAction kind 1 shows the failure dialog.
        final Handler handler = new Handler();
        handler.postDelayed(new DelayedAction(1, this), 100);
    }

    // LoadCallback interface
    @Override
    public void onSuccess(JSONObject response) {
        switch (this.mode) {
            case 0: {
                AppUtils.logCaller();

                // mark the shops that are already favorites
                int i = 0;
                // Marks each recommended shop whose id equals a followed store's shop code, with i
                // tracking the shop's position. Both lists must be non-null here. The inner break
                // stops at the first match, so a shop listed twice among favorites is marked once.
                for (Shop shop : (List<Shop>) ShopSearchFragment.getRecommendationList(this.fragment)) {
                    for (FavoriteStore favoriteStore : (List<FavoriteStore>) ShopSearchFragment.getFavoriteStoreList(this.fragment)) {
                        if (favoriteStore.getShopCode().equals(shop.getShopId())) {
                            ((Shop) ShopSearchFragment.getRecommendationList(this.fragment).get(i)).markFavorite();
                            break;
                        }
                    }
                    ++i;
                }

                // keep at most five shops
                if (ShopSearchFragment.getRecommendationList(this.fragment).size() > 5) {
                    // Removes from the end until five remain. With eight shops, indices 7, 6 and 5
                    // are removed and the first five keep their order.
                    for (int index = ShopSearchFragment.getRecommendationList(this.fragment).size() - 1; ShopSearchFragment.getRecommendationList(this.fragment).size() > 5; --index) {
                        AppUtils.logCaller();
                        ShopSearchFragment.getRecommendationList(this.fragment).remove(index);
                    }
                }

                // The no-shop view is hidden and the list shown before it is filled.
                ShopSearchFragment.getRecommendNoShopView(this.fragment).setVisibility(View.GONE);
                ShopSearchFragment.getRecommendShopRecycler(this.fragment).setVisibility(View.VISIBLE);
                ShopSearchFragment.getRecommendShopRecycler(this.fragment).setHasFixedSize(true);
                ShopSearchFragment.getRecommendShopRecycler(this.fragment).setNestedScrollingEnabled(false);
                // The divider is added only when none exists, so repeated successes on the same
                // recycler don't stack dividers.
                if (ShopSearchFragment.getRecommendShopRecycler(this.fragment).getItemDecorationCount() == 0) {
                    ShopSearchFragment.getRecommendShopRecycler(this.fragment).addItemDecoration(new ShopDividerDecoration(this.fragment.getResources()));
                }
                // A new vertical, non-reversed layout manager is set on every success.
                ShopSearchFragment.getRecommendShopRecycler(this.fragment).setLayoutManager(new LinearLayoutManager(this.fragment.getContext(), LinearLayoutManager.VERTICAL, false));
                ShopSearchFragment.getRecommendationList(this.fragment).size();
                AppUtils.logCaller();

                // A new adapter over the trimmed list replaces any earlier one. Its rows receive
                // the fragment's add-favorite, delete-favorite and follow-shop listeners.
                ShopSearchFragment.getRecommendShopRecycler(this.fragment).setAdapter(
                        new ShopToggleAdapter(this.fragment.getContext(), (ModalActivity)this.fragment.getActivity(),
                                ShopSearchFragment.getRecommendationList(this.fragment), this.fragment.addFavoriteListener,
                                this.fragment.deleteFavoriteListener, this.fragment.followShopClickListener));
                ShopSearchFragment.getRecommendShopRecycler(this.fragment).getAdapter().notifyDataSetChanged();

                break;
            }

            case 3:
                AppUtils.logCaller();
                // Unlike the cancel and load paths, success reads the stores through loadItems.
                // Null and empty both just hide the following-shop area, with no dialog.
                ShopSearchFragment.setFavoriteStores(this.fragment, ShopSearchFragment.getFavoriteStoreManager(this.fragment).loadItems());
                if (ShopSearchFragment.getFavoriteStoreList(this.fragment) != null) {
                    ShopSearchFragment.getFavoriteStoreList(this.fragment).size();
                }
                AppUtils.logCaller();
                if (ShopSearchFragment.getFavoriteStoreList(this.fragment) == null || ShopSearchFragment.getFavoriteStoreList(this.fragment).size() == 0) {
                    ShopSearchFragment.getFollowingShopArea(this.fragment).setVisibility(View.GONE);
                } else {
                    ShopSearchFragment.getFollowingShopArea(this.fragment).setVisibility(View.VISIBLE);
                    ShopSearchFragment.showFavoriteStores(this.fragment, ShopSearchFragment.getFavoriteStoreList(this.fragment));
                }
                break;

            // This mode only re-shows recommendations on success, and its cancel and load fall
            // into the default branch, which does the same.
            case 5:
                AppUtils.logCaller();
                ShopSearchFragment.showRecommendShops(this.fragment);
                break;

            default: {

                AppUtils.logCaller();

                // The same host handling as onFailed: the spinner is hidden and back press
                // re-enabled before the fragment is re-added.
                ModalActivity host = (ModalActivity) this.fragment.getActivity();
                host.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
                host.backPressEnabled = true;

                AppUtils.logCaller();

                // The fragment must be attached, because its own manager runs both transactions
                // below. Removing and re-adding it makes it build its view again.
                FragmentManager fragmentManager = this.fragment.getFragmentManager();

                // The transaction is built on the fragment's own manager and targets
                // fragment_container with this same fragment. The removal is committed on its own
                // first: in one transaction the fragment library drops the pair as no change.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(this.fragment);
                transaction.commitNow();
                transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.fragment_container, this.fragment, null);
                transaction.commit();
            }
        }
    }

    @Override
    public void onSuccessWithErrorCode(int resultCode) {
        AppUtils.logCaller();

        // Mirrors onFailed but posts DelayedAction kind 0, which shows the same failure dialog.
        ModalActivity host = (ModalActivity) this.fragment.getActivity();
        host.findViewById(R.id.loading_indicator).setVisibility(View.GONE);
        host.backPressEnabled = true;

        final Handler handler = new Handler();
        handler.postDelayed(new DelayedAction(0, this), 100);
    }

    // shows the clear icon only while there is a query
    @Override
    public boolean onQueryTextChange(String query) {
        ((ImageView) ShopSearchFragment.getSearchView(this.fragment).findViewById(R.id.search_mag_icon)).setImageResource(2131231065);
        ((ImageView) ShopSearchFragment.getSearchView(this.fragment).findViewById(R.id.search_mag_icon)).setEnabled(true);

        // A lone space counts as empty, so the close button is disabled and its image cleared. Any
        // other text enables it and shows the fragment's search icon drawable.
        if (TextUtils.isEmpty(query) || query.equals(" ")) {
            ((ImageView)ShopSearchFragment.getSearchView(this.fragment).findViewById(R.id.search_close_btn)).setEnabled(false);
            ((ImageView)ShopSearchFragment.getSearchView(this.fragment).findViewById(R.id.search_close_btn)).setImageDrawable(null);
        } else {
            ((ImageView)ShopSearchFragment.getSearchView(this.fragment).findViewById(R.id.search_close_btn)).setEnabled(true);
            ((ImageView)ShopSearchFragment.getSearchView(this.fragment).findViewById(R.id.search_close_btn)).setImageDrawable(ShopSearchFragment.getSearchIconDrawable(this.fragment));
        }
        // The search view's own handling (e.g. suggestions) still runs.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Clearing focus first drops the keyboard before the web view opens. The result of
        // applySearchWord tells SearchView whether the submit was handled (true) or whether it
        // should run its default action (false).
        ShopSearchFragment.getSearchView(this.fragment).clearFocus();
        ShopSearchFragment.openWebView(this.fragment, query);
        return ShopSearchFragment.applySearchWord(this.fragment, query);
    }
}
