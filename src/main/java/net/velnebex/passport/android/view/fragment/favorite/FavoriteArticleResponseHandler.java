package net.velnebex.passport.android.view.fragment.favorite;

import Y.i_2;
import Y.y_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;

import java.util.ArrayList;
import java.util.List;

import article.FavoriteArticleManager;
import net.velnebex.passport.android.model.favorite.FavoriteArticle;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;
import callback.RegistrationListener;
import app.ui.list.ItemListAdapter;
import deletion.DeleteSuccessListener;
import refresh.RefreshListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Drives the favourite article tab. It fills or extends the list from the loader, ends
 * pull-to-refresh, handles single-item removal, and mirrors the loaded news IDs into shared
 * preferences.
 */
public final class FavoriteArticleResponseHandler implements LoadCallback, DeleteSuccessListener, RefreshListener {

    public final FavoriteTabArticleFragment fragment;

    public FavoriteArticleResponseHandler(FavoriteTabArticleFragment favoriteTabArticleFragment) {
        this.fragment = favoriteTabArticleFragment;
    }

    @Override
    public void onRefreshDone() {
        FavoriteTabArticleFragment.getSwipeRefreshLayout(this.fragment).setRefreshing(false);
    }

    /**
     * A cancelled load hides both progress views and the list, shows the empty text, and disables
     * pull-to-refresh.
     */
    @Override
    public void onCancel() {
        AppUtils.logCaller();
        FavoriteTabArticleFragment favoriteTabArticleFragment = this.fragment;
        FavoriteTabArticleFragment.getLoadingView(favoriteTabArticleFragment).setVisibility(8);
        FavoriteTabArticleFragment.getProgressBar(favoriteTabArticleFragment).setVisibility(8);
        FavoriteTabArticleFragment.getSwipeRefreshLayout(favoriteTabArticleFragment).setEnabled(false);
        FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).setVisibility(8);
        FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setVisibility(0);
        FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setText(2131820903);
        FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setContentDescription(favoriteTabArticleFragment.getString(2131820580));
    }

    /**
     * The removed row's position comes from ItemListAdapter.unsetIndex1. It is reset to -1 right
     * after use so the same index is not reused.
     */
    public void onItemRemoved() {
        FavoriteTabArticleFragment favoriteTabArticleFragment = this.fragment;
        y_2 adapter = FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).getAdapter();
        int position = ItemListAdapter.unsetIndex1;
        adapter.a.d(position);
        ItemListAdapter.unsetIndex1 = -1;
        // The empty text is shown once the adapter's a() returns 0. The list itself is not hidden
        // here.
        if (FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).getAdapter().a() == 0) {
            FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setVisibility(0);
        }
    }

    /**
     * Falls back to the same empty view as onCancel.
     */
    @Override
    public void onLoaded(ServerListLoader serverListLoader) {
        AppUtils.logCaller();
        FavoriteTabArticleFragment favoriteTabArticleFragment = this.fragment;
        FavoriteTabArticleFragment.getLoadingView(favoriteTabArticleFragment).setVisibility(8);
        FavoriteTabArticleFragment.getProgressBar(favoriteTabArticleFragment).setVisibility(8);
        FavoriteTabArticleFragment.getSwipeRefreshLayout(favoriteTabArticleFragment).setEnabled(false);
        FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).setVisibility(8);
        FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setVisibility(0);
        FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setText(2131820903);
        FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setContentDescription(favoriteTabArticleFragment.getString(2131820580));
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        AppUtils.logCaller();
        FavoriteTabArticleFragment favoriteTabArticleFragment = this.fragment;
        // The article list is replaced by the loader's full result before any branch runs, and the
        // branches below read from it.
        FavoriteTabArticleFragment.setArticles(favoriteTabArticleFragment, FavoriteTabArticleFragment.getArticleLoader(favoriteTabArticleFragment).loadItems());
        FavoriteTabArticleFragment.getLoadingView(favoriteTabArticleFragment).setVisibility(8);
        FavoriteTabArticleFragment.getProgressBar(favoriteTabArticleFragment).setVisibility(8);
        // Load-more example: with 20 articles shown and 35 loaded, entries 20 to 34 are new. The
        // adapter gets start 20 and count 15, and loadedCount becomes 35. The copied list serves
        // only to count them.
        if (FavoriteTabArticleFragment.isLoadingMore(favoriteTabArticleFragment)) {
            // Append only the articles beyond those already shown
            ArrayList arrayList = new ArrayList();
            for (int index = FavoriteTabArticleFragment.getLoadedCount(favoriteTabArticleFragment); index < FavoriteTabArticleFragment.getArticles(favoriteTabArticleFragment).size(); index++) {
                arrayList.add(FavoriteTabArticleFragment.getArticles(favoriteTabArticleFragment).get(index));
            }
            FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).getAdapter().e(FavoriteTabArticleFragment.getLoadedCount(favoriteTabArticleFragment), arrayList.size());
            FavoriteTabArticleFragment.setLoadedCount(favoriteTabArticleFragment, FavoriteTabArticleFragment.getArticles(favoriteTabArticleFragment).size());
            FavoriteTabArticleFragment.setLoadingMore(favoriteTabArticleFragment, false);
        } else if (FavoriteTabArticleFragment.getArticles(favoriteTabArticleFragment).size() == 0) {
            FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).setVisibility(8);
            FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setVisibility(0);
            FavoriteTabArticleFragment.getSwipeRefreshLayout(favoriteTabArticleFragment).setEnabled(false);
        } else {
            // 4 is View.INVISIBLE, which keeps the empty text's layout space, unlike GONE.
            FavoriteTabArticleFragment.getEmptyTextView(favoriteTabArticleFragment).setVisibility(4);
            FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).setVisibility(0);
            FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).setHasFixedSize(true);
            i_2 listDividerDecoration = new i_2(favoriteTabArticleFragment.getContext());
            Drawable drawable = ContextCompat.getDrawable(favoriteTabArticleFragment.getContext(), 2131231027);
            // Without the divider drawable, the list is not built and an IllegalArgumentException
            // is thrown.
            if (drawable != null) {
                listDividerDecoration.a = drawable;
                FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).g(listDividerDecoration);
                favoriteTabArticleFragment.getContext();
                FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).setLayoutManager(new LinearLayoutManager(1));
                Context adapterContext = favoriteTabArticleFragment.getContext();
                List articles = FavoriteTabArticleFragment.getArticles(favoriteTabArticleFragment);
                ItemListAdapter itemListAdapter = new ItemListAdapter(1);
                itemListAdapter.router = new RegistrationListener(10, itemListAdapter);
                itemListAdapter.items = articles;
                itemListAdapter.context = adapterContext;
                itemListAdapter.articleManager = new FavoriteArticleManager(adapterContext);
                itemListAdapter.deleteSuccessListener = favoriteTabArticleFragment.deleteSuccessListener;
                FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).setAdapter(itemListAdapter);
                ((LinearLayoutManager) FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).getLayoutManager()).O0(FavoriteTabArticleFragment.getScrollPosition(), FavoriteTabArticleFragment.getScrollOffset());
                // loadedCount marks where the next load-more starts appending.
                FavoriteTabArticleFragment.setLoadedCount(favoriteTabArticleFragment, FavoriteTabArticleFragment.getArticles(favoriteTabArticleFragment).size());
                FavoriteTabArticleFragment.getRecyclerView(favoriteTabArticleFragment).getAdapter().c();
            } else {
                throw new IllegalArgumentException("Drawable cannot be null.");
            }
        }
        // Runs after every branch. An empty result stores "[]".
        ArrayList arrayList2 = new ArrayList();
        for (FavoriteArticle newsId : (List<FavoriteArticle>) FavoriteTabArticleFragment.getArticles(favoriteTabArticleFragment)) {
            arrayList2.add(newsId.getNewsId());
        }
        Context context = favoriteTabArticleFragment.getContext();
        JSONArray jSONArray = new JSONArray();
        for (int index = 0; index < arrayList2.size(); index++) {
            jSONArray.put(arrayList2.get(index));
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("favoriteArticleList", jSONArray.toString());
        // commit writes synchronously, so the stored IDs are in place when onSuccess returns.
        edit.commit();
    }
}
