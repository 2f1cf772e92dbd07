/*
 * Drives the favorite articles tab. Load results either show an error text, append newly loaded
 * rows, show an empty state, or build the full list. A successful load then stores every loaded
 * article's news ID in default shared preferences. The fragment's addFlag and oldDataEndIndex
 * decide between appending and a full rebuild, and each append moves the end index forward.
 * Pull-to-refresh only stops the indicator. Row deletion is reported through the static
 * ItemListAdapter.removedArticleIndex.
 */
package net.velnebex.passport.android.view.fragment.favorite;


import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;

import java.util.ArrayList;
import java.util.List;

import favorite.FavoriteArticleManager;
import net.velnebex.passport.android.model.favorite.FavoriteArticle;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import callback.RegistrationListener;
import app.ui.list.ItemListAdapter;
import app.listener.DeleteSuccessListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as load callback, delete listener and pull-to-refresh listener for the same
 * FavoriteTabArticleFragment.
 */
public final class FavoriteArticleResponseHandler implements LoadCallback, DeleteSuccessListener, SwipeRefreshLayout.OnRefreshListener {

    public final FavoriteTabArticleFragment fragment;

    public FavoriteArticleResponseHandler(FavoriteTabArticleFragment favoriteTabArticleFragment) {
        this.fragment = favoriteTabArticleFragment;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does not reload anything. It turns the refresh indicator off
        // immediately.
        FavoriteTabArticleFragment.getCardViewRefresh(this.fragment).setRefreshing(false);
    }

    @Override
    public void onCancel() {
        AppUtils.logCaller();
        FavoriteTabArticleFragment favoriteTabArticleFragment = this.fragment;
        // Error state: both loading views are hidden, pull-to-refresh is disabled, the list is
        // hidden, and the no-item view shows an error text with its own spoken description.
        FavoriteTabArticleFragment.getApiLoading(favoriteTabArticleFragment).setVisibility(View.GONE);
        FavoriteTabArticleFragment.getCardLoading(favoriteTabArticleFragment).setVisibility(View.GONE);
        FavoriteTabArticleFragment.getCardViewRefresh(favoriteTabArticleFragment).setEnabled(false);
        FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).setVisibility(View.GONE);
        FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setVisibility(View.VISIBLE);
        FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setText(2131820903);
        FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setContentDescription(favoriteTabArticleFragment.getString(2131820580));
    }

    /**
     * The removed row's position comes from ItemListAdapter.removedArticleIndex. It is reset to -1 right
     * after use so the same index is not reused.
     */
    public void onItemRemoved() {
        FavoriteTabArticleFragment favoriteTabArticleFragment = this.fragment;
        RecyclerView.Adapter adapter = FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).getAdapter();
        int position = ItemListAdapter.removedArticleIndex;
        adapter.notifyItemRemoved(position);
        ItemListAdapter.removedArticleIndex = -1;
        // When the last row is gone, the no-item text appears. The list view itself is left
        // visible but empty.
        if (FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).getAdapter().getItemCount() == 0) {
            FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        // Same handling as onCancel, so this callback shows the same error state.
        AppUtils.logCaller();
        FavoriteTabArticleFragment favoriteTabArticleFragment = this.fragment;
        FavoriteTabArticleFragment.getApiLoading(favoriteTabArticleFragment).setVisibility(View.GONE);
        FavoriteTabArticleFragment.getCardLoading(favoriteTabArticleFragment).setVisibility(View.GONE);
        FavoriteTabArticleFragment.getCardViewRefresh(favoriteTabArticleFragment).setEnabled(false);
        FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).setVisibility(View.GONE);
        FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setVisibility(View.VISIBLE);
        FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setText(2131820903);
        FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setContentDescription(favoriteTabArticleFragment.getString(2131820580));
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        AppUtils.logCaller();
        FavoriteTabArticleFragment favoriteTabArticleFragment = this.fragment;
        // The whole list is reloaded from the manager on every success, so it holds both old and
        // new articles. The branches below decide how much of it the RecyclerView is told about.
        FavoriteTabArticleFragment.setFavoriteArticleList(favoriteTabArticleFragment, FavoriteTabArticleFragment.getFavoriteArticleManager(favoriteTabArticleFragment).loadItems());
        FavoriteTabArticleFragment.getApiLoading(favoriteTabArticleFragment).setVisibility(View.GONE);
        FavoriteTabArticleFragment.getCardLoading(favoriteTabArticleFragment).setVisibility(View.GONE);
        if (FavoriteTabArticleFragment.getAddFlag(favoriteTabArticleFragment)) {
            // Append only the articles beyond those already shown
            ArrayList arrayList = new ArrayList();
            // Example: with oldDataEndIndex 20 and 30 loaded articles, indices 20 to 29 are
            // copied, so 10 rows are announced as inserted at position 20.
            for (int index = FavoriteTabArticleFragment.getOldDataEndIndex(favoriteTabArticleFragment); index < FavoriteTabArticleFragment.getFavoriteArticleList(favoriteTabArticleFragment).size(); index++) {
                arrayList.add(FavoriteTabArticleFragment.getFavoriteArticleList(favoriteTabArticleFragment).get(index));
            }
            // arrayList is used here only for its size, which is the number of rows inserted.
            FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).getAdapter().notifyItemRangeInserted(FavoriteTabArticleFragment.getOldDataEndIndex(favoriteTabArticleFragment), arrayList.size());
            // The end index moves forward and addFlag is cleared, so the next success does a full
            // rebuild unless addFlag is set again.
            FavoriteTabArticleFragment.setOldDataEndIndex(favoriteTabArticleFragment, FavoriteTabArticleFragment.getFavoriteArticleList(favoriteTabArticleFragment).size());
            FavoriteTabArticleFragment.setAddFlag(favoriteTabArticleFragment, false);
        } else if (FavoriteTabArticleFragment.getFavoriteArticleList(favoriteTabArticleFragment).size() == 0) {
            FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).setVisibility(View.GONE);
            FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setVisibility(View.VISIBLE);
            // With no articles, pull-to-refresh is disabled as well, so the empty state cannot be
            // pulled.
            FavoriteTabArticleFragment.getCardViewRefresh(favoriteTabArticleFragment).setEnabled(false);
        } else {
            // INVISIBLE keeps the empty text's layout space, unlike GONE.
            FavoriteTabArticleFragment.getNoItemTextView(favoriteTabArticleFragment).setVisibility(View.INVISIBLE);
            FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).setVisibility(View.VISIBLE);
            FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).setHasFixedSize(true);
            // A new divider and adapter are created on each full rebuild. The divider drawable is
            // required: if it is missing, an exception is thrown before any adapter is set.
            DividerItemDecoration listDividerDecoration = new DividerItemDecoration(favoriteTabArticleFragment.getContext(), DividerItemDecoration.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(favoriteTabArticleFragment.getContext(), 2131231027);
            if (drawable != null) {
                listDividerDecoration.setDrawable(drawable);
                FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).addItemDecoration(listDividerDecoration);
                favoriteTabArticleFragment.getContext();
                FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).setLayoutManager(new LinearLayoutManager(favoriteTabArticleFragment.getContext(), RecyclerView.VERTICAL, false));
                Context adapterContext = favoriteTabArticleFragment.getContext();
                List articles = FavoriteTabArticleFragment.getFavoriteArticleList(favoriteTabArticleFragment);
                ItemListAdapter itemListAdapter = new ItemListAdapter(1);
                // The adapter is wired through its fields: a router bound back to the adapter, the
                // article list, the context, a FavoriteArticleManager as presenter, and the
                // fragment's delete listener.
                itemListAdapter.router = new RegistrationListener(10, itemListAdapter);
                itemListAdapter.data = articles;
                itemListAdapter.context = adapterContext;
                itemListAdapter.presenter = new FavoriteArticleManager(adapterContext);
                itemListAdapter.deleteSuccessListener = favoriteTabArticleFragment.deleteSuccessListener;
                FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).setAdapter(itemListAdapter);
                ((LinearLayoutManager) FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).getLayoutManager()).scrollToPositionWithOffset(FavoriteTabArticleFragment.getPositionIndex(), FavoriteTabArticleFragment.getPositionOffset());
                // Recording the full size here sets the point where a later append starts.
                FavoriteTabArticleFragment.setOldDataEndIndex(favoriteTabArticleFragment, FavoriteTabArticleFragment.getFavoriteArticleList(favoriteTabArticleFragment).size());
                FavoriteTabArticleFragment.getCardView(favoriteTabArticleFragment).getAdapter().notifyDataSetChanged();
            } else {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
        }
        // This runs after each branch that does not throw, the empty one included. Every loaded
        // article's news ID is written as a JSON array string, and an empty list stores [].
        ArrayList arrayList2 = new ArrayList();
        for (FavoriteArticle newsId : (List<FavoriteArticle>) FavoriteTabArticleFragment.getFavoriteArticleList(favoriteTabArticleFragment)) {
            arrayList2.add(newsId.getNewsId());
        }
        Context context = favoriteTabArticleFragment.getContext();
        JSONArray jSONArray = new JSONArray();
        for (int index = 0; index < arrayList2.size(); index++) {
            jSONArray.put(arrayList2.get(index));
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("favoriteArticleList", jSONArray.toString());
        // commit writes synchronously and returns whether the write succeeded, unlike apply, which
        // writes in the background.
        edit.commit();
    }
}
