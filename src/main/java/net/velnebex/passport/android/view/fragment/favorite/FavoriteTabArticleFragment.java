/*
 * Shows the favorite articles tab: a RecyclerView inside a SwipeRefreshLayout, with an empty-list
 * label and two progress bars. Each onResume builds a fresh FavoriteArticleManager, points it at a
 * FavoriteArticleResponseHandler and starts a load. onPause records the scroll position in static
 * fields. The response handlers and the refresh and scroll listeners hold this fragment and reach
 * its private state only through the static accessors. Those accessors are therefore the way the
 * loaded list, the add flag and the end index are read and changed.
 */
package net.velnebex.passport.android.view.fragment.favorite;

import scroll.ScrollListenerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dispatch.LoadCallback;
import app.listener.DeleteSuccessListener;
import favorite.FavoriteArticleManager;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.favorite.FavoriteArticle;

public class FavoriteTabArticleFragment extends MujiBaseFragment {
    private RecyclerView cardView;
    private TextView noItemTextView;
    private List<FavoriteArticle> favoriteArticleList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static, so one saved position is shared by every instance of this class and outlives any
     * single fragment. It is written only in onPause and read through getPositionIndex and
     * getPositionOffset.
     */
    private static int positionIndex;
    private static int positionOffset;
    private FavoriteArticleManager favoriteArticleManager;
    private ProgressBar cardLoading, apiLoading;
    private boolean addFlag = false;
    private SwipeRefreshLayout cardViewRefresh;
    private int oldDataEndIndex;
    /**
     * Three separate handler instances serve as delete listener, load callback and refresh
     * listener, each holding this fragment.
     */
    DeleteSuccessListener deleteSuccessListener = new FavoriteArticleResponseHandler(this);
    LoadCallback mFavoriteArticleHandler = new FavoriteArticleResponseHandler(this);
    RecyclerView.OnScrollListener onScrollListener = new ScrollListenerAdapter(1, this);
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new FavoriteArticleResponseHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_tab_article_list, container, false);
        cardViewRefresh = view.findViewById(R.id.card_view_refresh);
        cardView = view.findViewById(R.id.card_view);
        noItemTextView = view.findViewById(R.id.no_item_text_view);
        cardLoading = view.findViewById(R.id.card_loading);
        apiLoading = view.findViewById(R.id.api_loading);
        cardView.addOnScrollListener(onScrollListener);
        cardViewRefresh.setOnRefreshListener(onRefreshListener);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void updateActionBar() {
    }

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public void onResume() {
        favoriteArticleManager = new FavoriteArticleManager(getContext());
        // The callback must be set before load() so the response reaches mFavoriteArticleHandler.
        favoriteArticleManager.callback = mFavoriteArticleHandler;
        // onCreateView runs before onResume, so apiLoading is already bound when it is shown here.
        apiLoading.setVisibility(View.VISIBLE);
        favoriteArticleManager.load();
        super.onResume();
    }

    @Override
    public void onPause() {
        linearLayoutManager = (LinearLayoutManager) cardView.getLayoutManager();
        if (!(linearLayoutManager == null)) {
            // Gives RecyclerView.NO_POSITION (-1) when no item is laid out.
            positionIndex = linearLayoutManager.findFirstVisibleItemPosition();
            View view = cardView.getChildAt(0);
            // The offset is the first child's top edge measured from the padded top. A child at
            // top 40 with padding 16 gives 24, a child partly scrolled off above gives a negative
            // value, and no child gives 0. If the layout manager is null, both statics keep their
            // earlier values.
            positionOffset = (view == null) ? 0 : (view.getTop() - cardView.getPaddingTop());
        }
        super.onPause();
    }

    public static boolean getAddFlag(FavoriteTabArticleFragment fragment) {
        return fragment.addFlag;
    }

    public static ProgressBar getApiLoading(FavoriteTabArticleFragment fragment) {
        return fragment.apiLoading;
    }

    public static ProgressBar getCardLoading(FavoriteTabArticleFragment fragment) {
        return fragment.cardLoading;
    }

    public static RecyclerView getCardView(FavoriteTabArticleFragment fragment) {
        return fragment.cardView;
    }

    public static SwipeRefreshLayout getCardViewRefresh(FavoriteTabArticleFragment fragment) {
        return fragment.cardViewRefresh;
    }

    public static List getFavoriteArticleList(FavoriteTabArticleFragment fragment) {
        return fragment.favoriteArticleList;
    }

    public static FavoriteArticleManager getFavoriteArticleManager(FavoriteTabArticleFragment fragment) {
        return fragment.favoriteArticleManager;
    }

    public static TextView getNoItemTextView(FavoriteTabArticleFragment fragment) {
        return fragment.noItemTextView;
    }

    public static int getOldDataEndIndex(FavoriteTabArticleFragment fragment) {
        return fragment.oldDataEndIndex;
    }

    public static void setAddFlag(FavoriteTabArticleFragment fragment, boolean b) {
        fragment.addFlag = b;
    }

    /**
     * Stores the caller's list by reference, with an unchecked conversion to
     * List<FavoriteArticle>. favoriteArticleList stays null until this is called.
     */
    public static void setFavoriteArticleList(FavoriteTabArticleFragment fragment, ArrayList articleList) {
        fragment.favoriteArticleList = articleList;
    }

    public static void setOldDataEndIndex(FavoriteTabArticleFragment fragment, int index) {
        fragment.oldDataEndIndex = index;
    }

    public static int getPositionIndex() {
        return positionIndex;
    }

    public static int getPositionOffset() {
        return positionOffset;
    }

}
