package net.velnebex.passport.android.view.fragment.favorite;


import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.FavoriteProductLoader;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import callback.RegistrationListener;
import app.ui.list.ItemListAdapter;
import app.listener.DeleteSuccessListener;

import org.json.JSONObject;

/**
 * Drives the favourite product tab, as FavoriteArticleResponseHandler does the article tab: fills or
 * extends the list from the loader, ends pull-to-refresh and drops a deleted row.
 */
public final class InputChangeWatcher implements LoadCallback, DeleteSuccessListener, SwipeRefreshLayout.OnRefreshListener {

    public final FavoriteTabProductFragment fragment;

    public InputChangeWatcher(FavoriteTabProductFragment tabFragment) {
        this.fragment = tabFragment;
    }

    @Override
    public void onRefresh() {
        FavoriteTabProductFragment.getCardViewRefresh(this.fragment).setRefreshing(false);
    }

    /**
     * A cancelled load hides both progress views and the list, shows the empty text, and disables
     * pull-to-refresh.
     */
    @Override
    public void onCancel() {
        AppUtils.logCaller();
        FavoriteTabProductFragment tabFragment = this.fragment;
        FavoriteTabProductFragment.getApiLoading(tabFragment).setVisibility(8);
        FavoriteTabProductFragment.getCardLoading(tabFragment).setVisibility(8);
        FavoriteTabProductFragment.getCardViewRefresh(tabFragment).setEnabled(false);
        FavoriteTabProductFragment.getCardView(tabFragment).setVisibility(8);
        FavoriteTabProductFragment.getNoItemTextView(tabFragment).setVisibility(0);
        FavoriteTabProductFragment.getNoItemTextView(tabFragment).setText(2131820903);
        FavoriteTabProductFragment.getNoItemTextView(tabFragment).setContentDescription(tabFragment.getString(2131820580));
    }

    /**
     * The removed row's position comes from ItemListAdapter.unsetIndex3. It is reset to -1 right
     * after use so the same index is not reused.
     */
    public void onItemRemoved() {
        FavoriteTabProductFragment tabFragment = this.fragment;
        RecyclerView.Adapter adapter = FavoriteTabProductFragment.getCardView(tabFragment).getAdapter();
        int position = ItemListAdapter.unsetIndex3;
        adapter.notifyItemRemoved(position);
        ItemListAdapter.unsetIndex3 = -1;
        // The empty text is shown once the adapter's a() returns 0. The list itself is not hidden
        // here.
        if (FavoriteTabProductFragment.getCardView(tabFragment).getAdapter().getItemCount() == 0) {
            FavoriteTabProductFragment.getNoItemTextView(tabFragment).setVisibility(0);
        }
    }

    /**
     * Falls back to the same empty view as onCancel.
     */
    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        AppUtils.logCaller();
        FavoriteTabProductFragment tabFragment = this.fragment;
        FavoriteTabProductFragment.getApiLoading(tabFragment).setVisibility(8);
        FavoriteTabProductFragment.getCardLoading(tabFragment).setVisibility(8);
        FavoriteTabProductFragment.getCardViewRefresh(tabFragment).setEnabled(false);
        FavoriteTabProductFragment.getCardView(tabFragment).setVisibility(8);
        FavoriteTabProductFragment.getNoItemTextView(tabFragment).setVisibility(0);
        FavoriteTabProductFragment.getNoItemTextView(tabFragment).setText(2131820903);
        FavoriteTabProductFragment.getNoItemTextView(tabFragment).setContentDescription(tabFragment.getString(2131820580));
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        AppUtils.logCaller();
        FavoriteTabProductFragment tabFragment = this.fragment;
        // The list is replaced by the loader's full result before any branch runs, and the
        // branches below read from it.
        FavoriteTabProductFragment.setFavoriteProductList(tabFragment, FavoriteTabProductFragment.getFavoriteProductManager(tabFragment).loadItems());
        FavoriteTabProductFragment.getApiLoading(tabFragment).setVisibility(8);
        FavoriteTabProductFragment.getCardLoading(tabFragment).setVisibility(8);
        // Load-more example: with 20 entries shown and 35 loaded, entries 20 to 34 are new. The
        // adapter gets start 20 and count 15, and loadedCount becomes 35. The copied list serves
        // only to count them.
        if (FavoriteTabProductFragment.getAddFlag(tabFragment)) {
            // Append only the entries beyond those already shown
            ArrayList arrayList = new ArrayList();
            for (int index = FavoriteTabProductFragment.getOldDataEndIndex(tabFragment); index < FavoriteTabProductFragment.getFavoriteProductList(tabFragment).size(); index++) {
                arrayList.add(FavoriteTabProductFragment.getFavoriteProductList(tabFragment).get(index));
            }
            FavoriteTabProductFragment.getCardView(tabFragment).getAdapter().notifyItemRangeInserted(FavoriteTabProductFragment.getOldDataEndIndex(tabFragment), arrayList.size());
            FavoriteTabProductFragment.setOldDataEndIndex(tabFragment, FavoriteTabProductFragment.getFavoriteProductList(tabFragment).size());
            FavoriteTabProductFragment.setAddFlag(tabFragment, false);
        } else if (FavoriteTabProductFragment.getFavoriteProductList(tabFragment).size() == 0) {
            FavoriteTabProductFragment.getCardView(tabFragment).setVisibility(8);
            FavoriteTabProductFragment.getNoItemTextView(tabFragment).setVisibility(0);
            FavoriteTabProductFragment.getCardViewRefresh(tabFragment).setEnabled(false);
        } else {
            // 4 is View.INVISIBLE, which keeps the empty text's layout space, unlike GONE.
            FavoriteTabProductFragment.getNoItemTextView(tabFragment).setVisibility(4);
            FavoriteTabProductFragment.getCardView(tabFragment).setVisibility(0);
            FavoriteTabProductFragment.getCardView(tabFragment).setHasFixedSize(true);
            DividerItemDecoration listDividerDecoration = new DividerItemDecoration(tabFragment.getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(tabFragment.getContext(), 2131231027);
            // Without the divider drawable, the list is not built and an IllegalArgumentException
            // is thrown.
            if (drawable != null) {
                listDividerDecoration.setDrawable(drawable);
                FavoriteTabProductFragment.getCardView(tabFragment).addItemDecoration(listDividerDecoration);
                tabFragment.getContext();
                FavoriteTabProductFragment.getCardView(tabFragment).setLayoutManager(new LinearLayoutManager(tabFragment.getContext(), RecyclerView.VERTICAL, false));
                Context adapterContext = tabFragment.getContext();
                List entries = FavoriteTabProductFragment.getFavoriteProductList(tabFragment);
                ItemListAdapter itemListAdapter = new ItemListAdapter(3);
                itemListAdapter.router = new RegistrationListener(12, itemListAdapter);
                itemListAdapter.data = entries;
                itemListAdapter.context = adapterContext;
                itemListAdapter.presenter = new FavoriteProductLoader(adapterContext);
                itemListAdapter.deleteSuccessListener = tabFragment.deleteSuccessListener;
                FavoriteTabProductFragment.getCardView(tabFragment).setAdapter(itemListAdapter);
                ((LinearLayoutManager) FavoriteTabProductFragment.getCardView(tabFragment).getLayoutManager()).scrollToPositionWithOffset(FavoriteTabProductFragment.getPositionIndex(), FavoriteTabProductFragment.getPositionOffset());
                // loadedCount marks where the next load-more starts appending.
                FavoriteTabProductFragment.setOldDataEndIndex(tabFragment, FavoriteTabProductFragment.getFavoriteProductList(tabFragment).size());
                FavoriteTabProductFragment.getCardView(tabFragment).getAdapter().notifyDataSetChanged();
            } else {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
        }
    }
}
