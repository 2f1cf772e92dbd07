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

import app.manager.FavoriteEventManager;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import callback.RegistrationListener;
import app.ui.list.ItemListAdapter;
import app.listener.DeleteSuccessListener;

import org.json.JSONObject;

/**
 * Drives the favourite event tab, as FavoriteArticleResponseHandler does the article tab: fills or
 * extends the list from the loader, ends pull-to-refresh and drops a deleted row.
 */
public final class ButtonClickListener implements LoadCallback, DeleteSuccessListener, SwipeRefreshLayout.OnRefreshListener {

    public final FavoriteTabEventFragment fragment;

    public ButtonClickListener(FavoriteTabEventFragment tabFragment) {
        this.fragment = tabFragment;
    }

    @Override
    public void onRefresh() {
        FavoriteTabEventFragment.getCardViewRefresh(this.fragment).setRefreshing(false);
    }

    /**
     * A cancelled load hides both progress views and the list, shows the empty text, and disables
     * pull-to-refresh.
     */
    @Override
    public void onCancel() {
        AppUtils.logCaller();
        FavoriteTabEventFragment tabFragment = this.fragment;
        FavoriteTabEventFragment.getApiLoading(tabFragment).setVisibility(8);
        FavoriteTabEventFragment.getCardLoading(tabFragment).setVisibility(8);
        FavoriteTabEventFragment.getCardViewRefresh(tabFragment).setEnabled(false);
        FavoriteTabEventFragment.getCardView(tabFragment).setVisibility(8);
        FavoriteTabEventFragment.getNoItemTextView(tabFragment).setVisibility(0);
        FavoriteTabEventFragment.getNoItemTextView(tabFragment).setText(2131820903);
        FavoriteTabEventFragment.getNoItemTextView(tabFragment).setContentDescription(tabFragment.getString(2131820580));
    }

    /**
     * The removed row's position comes from ItemListAdapter.unsetIndex2. It is reset to -1 right
     * after use so the same index is not reused.
     */
    public void onItemRemoved() {
        FavoriteTabEventFragment tabFragment = this.fragment;
        RecyclerView.Adapter adapter = FavoriteTabEventFragment.getCardView(tabFragment).getAdapter();
        int position = ItemListAdapter.unsetIndex2;
        adapter.notifyItemRemoved(position);
        ItemListAdapter.unsetIndex2 = -1;
        // The empty text is shown once the adapter's a() returns 0. The list itself is not hidden
        // here.
        if (FavoriteTabEventFragment.getCardView(tabFragment).getAdapter().getItemCount() == 0) {
            FavoriteTabEventFragment.getNoItemTextView(tabFragment).setVisibility(0);
        }
    }

    /**
     * Falls back to the same empty view as onCancel.
     */
    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        AppUtils.logCaller();
        FavoriteTabEventFragment tabFragment = this.fragment;
        FavoriteTabEventFragment.getApiLoading(tabFragment).setVisibility(8);
        FavoriteTabEventFragment.getCardLoading(tabFragment).setVisibility(8);
        FavoriteTabEventFragment.getCardViewRefresh(tabFragment).setEnabled(false);
        FavoriteTabEventFragment.getCardView(tabFragment).setVisibility(8);
        FavoriteTabEventFragment.getNoItemTextView(tabFragment).setVisibility(0);
        FavoriteTabEventFragment.getNoItemTextView(tabFragment).setText(2131820903);
        FavoriteTabEventFragment.getNoItemTextView(tabFragment).setContentDescription(tabFragment.getString(2131820580));
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        AppUtils.logCaller();
        FavoriteTabEventFragment tabFragment = this.fragment;
        // The list is replaced by the loader's full result before any branch runs, and the
        // branches below read from it.
        FavoriteTabEventFragment.setFavoriteEventList(tabFragment, FavoriteTabEventFragment.getFavoriteEventManager(tabFragment).loadItems());
        FavoriteTabEventFragment.getApiLoading(tabFragment).setVisibility(8);
        FavoriteTabEventFragment.getCardLoading(tabFragment).setVisibility(8);
        // Load-more example: with 20 entries shown and 35 loaded, entries 20 to 34 are new. The
        // adapter gets start 20 and count 15, and loadedCount becomes 35. The copied list serves
        // only to count them.
        if (FavoriteTabEventFragment.getAddFlag(tabFragment)) {
            // Append only the entries beyond those already shown
            ArrayList arrayList = new ArrayList();
            for (int index = FavoriteTabEventFragment.getOldDataEndIndex(tabFragment); index < FavoriteTabEventFragment.getFavoriteEventList(tabFragment).size(); index++) {
                arrayList.add(FavoriteTabEventFragment.getFavoriteEventList(tabFragment).get(index));
            }
            FavoriteTabEventFragment.getCardView(tabFragment).getAdapter().notifyItemRangeInserted(FavoriteTabEventFragment.getOldDataEndIndex(tabFragment), arrayList.size());
            FavoriteTabEventFragment.setOldDataEndIndex(tabFragment, FavoriteTabEventFragment.getFavoriteEventList(tabFragment).size());
            FavoriteTabEventFragment.setAddFlag(tabFragment, false);
        } else if (FavoriteTabEventFragment.getFavoriteEventList(tabFragment).size() == 0) {
            FavoriteTabEventFragment.getCardView(tabFragment).setVisibility(8);
            FavoriteTabEventFragment.getNoItemTextView(tabFragment).setVisibility(0);
            FavoriteTabEventFragment.getCardViewRefresh(tabFragment).setEnabled(false);
        } else {
            // 4 is View.INVISIBLE, which keeps the empty text's layout space, unlike GONE.
            FavoriteTabEventFragment.getNoItemTextView(tabFragment).setVisibility(4);
            FavoriteTabEventFragment.getCardView(tabFragment).setVisibility(0);
            FavoriteTabEventFragment.getCardView(tabFragment).setHasFixedSize(true);
            DividerItemDecoration listDividerDecoration = new DividerItemDecoration(tabFragment.getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(tabFragment.getContext(), 2131231027);
            // Without the divider drawable, the list is not built and an IllegalArgumentException
            // is thrown.
            if (drawable != null) {
                listDividerDecoration.setDrawable(drawable);
                FavoriteTabEventFragment.getCardView(tabFragment).addItemDecoration(listDividerDecoration);
                tabFragment.getContext();
                FavoriteTabEventFragment.getCardView(tabFragment).setLayoutManager(new LinearLayoutManager(tabFragment.getContext(), RecyclerView.VERTICAL, false));
                Context adapterContext = tabFragment.getContext();
                List entries = FavoriteTabEventFragment.getFavoriteEventList(tabFragment);
                ItemListAdapter itemListAdapter = new ItemListAdapter(2);
                itemListAdapter.router = new RegistrationListener(11, itemListAdapter);
                itemListAdapter.data = entries;
                itemListAdapter.context = adapterContext;
                itemListAdapter.presenter = new FavoriteEventManager(adapterContext);
                itemListAdapter.deleteSuccessListener = tabFragment.deleteSuccessListener;
                FavoriteTabEventFragment.getCardView(tabFragment).setAdapter(itemListAdapter);
                ((LinearLayoutManager) FavoriteTabEventFragment.getCardView(tabFragment).getLayoutManager()).scrollToPositionWithOffset(FavoriteTabEventFragment.getPositionIndex(), FavoriteTabEventFragment.getPositionOffset());
                // loadedCount marks where the next load-more starts appending.
                FavoriteTabEventFragment.setOldDataEndIndex(tabFragment, FavoriteTabEventFragment.getFavoriteEventList(tabFragment).size());
                FavoriteTabEventFragment.getCardView(tabFragment).getAdapter().notifyDataSetChanged();
            } else {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
        }
    }
}
