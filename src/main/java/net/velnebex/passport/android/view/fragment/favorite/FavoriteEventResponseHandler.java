package net.velnebex.passport.android.view.fragment.favorite;


import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch.FavoriteProductLoader;
import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;

import java.util.List;

import app.manager.FavoriteEventManager;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import callback.RegistrationListener;
import app.ui.list.ItemListAdapter;
import app.listener.DeleteSuccessListener;

import org.json.JSONObject;

/**
 * Drives the favourite event tab (kind 2) and, as FavoriteProductResponseHandler, the product tab (kind 3), as
 * FavoriteArticleResponseHandler does the article tab: fills or extends the list from the loader,
 * ends pull-to-refresh and drops a deleted row.
 */
public class FavoriteEventResponseHandler implements LoadCallback, DeleteSuccessListener, SwipeRefreshLayout.OnRefreshListener {

    final int kind;
    public final MujiBaseFragment fragment;

    public FavoriteEventResponseHandler(FavoriteTabEventFragment tabFragment) {
        this(2, tabFragment);
    }

    FavoriteEventResponseHandler(int kind, MujiBaseFragment tabFragment) {
        this.kind = kind;
        this.fragment = tabFragment;
    }

    // The tab's parts, through the tab fragment's own accessors.
    private FavoriteTabEventFragment event() { return (FavoriteTabEventFragment) fragment; }
    private FavoriteTabProductFragment product() { return (FavoriteTabProductFragment) fragment; }
    private SwipeRefreshLayout refresh() { return kind == 2 ? FavoriteTabEventFragment.getCardViewRefresh(event()) : FavoriteTabProductFragment.getCardViewRefresh(product()); }
    private RecyclerView cardView() { return kind == 2 ? FavoriteTabEventFragment.getCardView(event()) : FavoriteTabProductFragment.getCardView(product()); }
    private TextView noItemText() { return kind == 2 ? FavoriteTabEventFragment.getNoItemTextView(event()) : FavoriteTabProductFragment.getNoItemTextView(product()); }

    /** Hides the card spinner and the API spinner. */
    private void hideLoading() {
        ProgressBar api = kind == 2 ? FavoriteTabEventFragment.getApiLoading(event()) : FavoriteTabProductFragment.getApiLoading(product());
        ProgressBar card = kind == 2 ? FavoriteTabEventFragment.getCardLoading(event()) : FavoriteTabProductFragment.getCardLoading(product());
        api.setVisibility(View.GONE);
        card.setVisibility(View.GONE);
    }

    private List entries() {
        return kind == 2 ? FavoriteTabEventFragment.getFavoriteEventList(event()) : FavoriteTabProductFragment.getFavoriteProductList(product());
    }

    private int oldDataEndIndex() {
        return kind == 2 ? FavoriteTabEventFragment.getOldDataEndIndex(event()) : FavoriteTabProductFragment.getOldDataEndIndex(product());
    }

    /** Sets where the next load-more starts appending: the end of the list now shown. */
    private void markShownEnd() {
        if (kind == 2) {
            FavoriteTabEventFragment.setOldDataEndIndex(event(), entries().size());
        } else {
            FavoriteTabProductFragment.setOldDataEndIndex(product(), entries().size());
        }
    }

    @Override
    public void onRefresh() {
        refresh().setRefreshing(false);
    }

    /**
     * A cancelled load hides both progress views and the list, shows the empty text, and disables
     * pull-to-refresh.
     */
    @Override
    public void onCancel() {
        AppUtils.logCaller();
        hideLoading();
        refresh().setEnabled(false);
        cardView().setVisibility(View.GONE);
        noItemText().setVisibility(View.VISIBLE);
        noItemText().setText(2131820903);
        noItemText().setContentDescription(fragment.getString(2131820580));
    }

    /**
     * The removed row's position comes from ItemListAdapter.removedEventIndex (event tab) or
     * removedProductIndex (product tab). It is reset to -1 right after use so the same index is not reused.
     */
    public void onItemRemoved() {
        cardView().getAdapter().notifyItemRemoved(kind == 2 ? ItemListAdapter.removedEventIndex : ItemListAdapter.removedProductIndex);
        if (kind == 2) {
            ItemListAdapter.removedEventIndex = -1;
        } else {
            ItemListAdapter.removedProductIndex = -1;
        }
        // The empty text is shown once the adapter's a() returns 0. The list itself is not hidden
        // here.
        if (cardView().getAdapter().getItemCount() == 0) {
            noItemText().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Falls back to the same empty view as onCancel.
     */
    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        onCancel();
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        AppUtils.logCaller();
        MujiBaseFragment tabFragment = this.fragment;
        // The list is replaced by the loader's full result before any branch runs, and the
        // branches below read from it.
        if (kind == 2) {
            FavoriteTabEventFragment.setFavoriteEventList(event(), FavoriteTabEventFragment.getFavoriteEventManager(event()).loadItems());
        } else {
            FavoriteTabProductFragment.setFavoriteProductList(product(), FavoriteTabProductFragment.getFavoriteProductManager(product()).loadItems());
        }
        hideLoading();
        // Load-more example: with 20 entries shown and 35 loaded, entries 20 to 34 are new. The
        // adapter gets start 20 and count 15, and the shown end becomes 35.
        if (kind == 2 ? FavoriteTabEventFragment.getAddFlag(event()) : FavoriteTabProductFragment.getAddFlag(product())) {
            // Append only the entries beyond those already shown
            cardView().getAdapter().notifyItemRangeInserted(oldDataEndIndex(), Math.max(0, entries().size() - oldDataEndIndex()));
            markShownEnd();
            if (kind == 2) {
                FavoriteTabEventFragment.setAddFlag(event(), false);
            } else {
                FavoriteTabProductFragment.setAddFlag(product(), false);
            }
        } else if (entries().size() == 0) {
            cardView().setVisibility(View.GONE);
            noItemText().setVisibility(View.VISIBLE);
            refresh().setEnabled(false);
        } else {
            // INVISIBLE keeps the empty text's layout space, unlike GONE.
            noItemText().setVisibility(View.INVISIBLE);
            cardView().setVisibility(View.VISIBLE);
            cardView().setHasFixedSize(true);
            DividerItemDecoration listDividerDecoration = new DividerItemDecoration(tabFragment.getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(tabFragment.getContext(), 2131231027);
            // Without the divider drawable, the list is not built and an IllegalArgumentException
            // is thrown.
            if (drawable != null) {
                listDividerDecoration.setDrawable(drawable);
                cardView().addItemDecoration(listDividerDecoration);
                cardView().setLayoutManager(new LinearLayoutManager(tabFragment.getContext(), RecyclerView.VERTICAL, false));
                Context adapterContext = tabFragment.getContext();
                ItemListAdapter itemListAdapter = new ItemListAdapter(kind);
                // Router kinds 11 (event tab) and 12 (product tab).
                itemListAdapter.router = new RegistrationListener(kind + 9, itemListAdapter);
                itemListAdapter.data = entries();
                itemListAdapter.context = adapterContext;
                itemListAdapter.presenter = kind == 2 ? new FavoriteEventManager(adapterContext) : new FavoriteProductLoader(adapterContext);
                itemListAdapter.deleteSuccessListener = kind == 2 ? event().deleteSuccessListener : product().deleteSuccessListener;
                cardView().setAdapter(itemListAdapter);
                ((LinearLayoutManager) cardView().getLayoutManager()).scrollToPositionWithOffset(
                        kind == 2 ? FavoriteTabEventFragment.getPositionIndex() : FavoriteTabProductFragment.getPositionIndex(),
                        kind == 2 ? FavoriteTabEventFragment.getPositionOffset() : FavoriteTabProductFragment.getPositionOffset());
                markShownEnd();
                cardView().getAdapter().notifyDataSetChanged();
            } else {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
        }
    }
}
