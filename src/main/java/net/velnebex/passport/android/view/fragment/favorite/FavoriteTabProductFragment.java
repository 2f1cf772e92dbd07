/*
 * Shows the favorite products tab: a RecyclerView inside a SwipeRefreshLayout, with an empty-list
 * label and two progress bars. Each onResume builds a fresh FavoriteProductLoader, points it at a
 * FavoriteProductResponseHandler and starts a load. onPause records the scroll position in static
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

import app.dispatch.FavoriteProductLoader;
import app.dispatch.LoadCallback;
import app.listener.DeleteSuccessListener;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.FavoriteProduct;

public class FavoriteTabProductFragment extends MujiBaseFragment {
    private RecyclerView cardView;
    private TextView noItemTextView;
    private List<FavoriteProduct> favoriteProductList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Static, so one saved position is shared by every instance of this class and outlives any
     * single fragment. It is written only in onPause and read through getPositionIndex and
     * getPositionOffset.
     */
    private static int positionIndex;
    private static int positionOffset;
    private FavoriteProductLoader favoriteProductManager;
    private ProgressBar cardLoading, apiLoading;
    private boolean addFlag = false;
    private SwipeRefreshLayout cardViewRefresh;
    private int oldDataEndIndex;
    /**
     * Each listener is a separate FavoriteProductResponseHandler instance bound to this fragment.
     */
    DeleteSuccessListener deleteSuccessListener = new FavoriteProductResponseHandler(this);
    LoadCallback mFavoriteProductHandler = new FavoriteProductResponseHandler(this);
    RecyclerView.OnScrollListener onScrollListener = new ScrollListenerAdapter(3, this);
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new FavoriteProductResponseHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite_tab_product_list, container, false);
        // These view IDs carry a product_ prefix. Only no_item_text_view has the same name as in
        // the article and event tab layouts.
        cardViewRefresh = view.findViewById(R.id.product_card_view_refresh);
        cardView = view.findViewById(R.id.product_card_view);
        noItemTextView = view.findViewById(R.id.no_item_text_view);
        cardLoading = view.findViewById(R.id.product_card_loading);
        apiLoading = view.findViewById(R.id.product_api_loading);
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
        favoriteProductManager = new FavoriteProductLoader(getContext());
        // The callback must be set before load() so the response reaches mFavoriteProductHandler.
        favoriteProductManager.callback = mFavoriteProductHandler;
        // onCreateView runs before onResume, so apiLoading is already bound when it is shown here.
        apiLoading.setVisibility(View.VISIBLE);
        favoriteProductManager.load();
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

    public static boolean getAddFlag(FavoriteTabProductFragment fragment) {
        return fragment.addFlag;
    }

    public static ProgressBar getApiLoading(FavoriteTabProductFragment fragment) {
        return fragment.apiLoading;
    }

    public static ProgressBar getCardLoading(FavoriteTabProductFragment fragment) {
        return fragment.cardLoading;
    }

    public static RecyclerView getCardView(FavoriteTabProductFragment fragment) {
        return fragment.cardView;
    }

    public static SwipeRefreshLayout getCardViewRefresh(FavoriteTabProductFragment fragment) {
        return fragment.cardViewRefresh;
    }

    public static List getFavoriteProductList(FavoriteTabProductFragment fragment) {
        return fragment.favoriteProductList;
    }

    public static FavoriteProductLoader getFavoriteProductManager(FavoriteTabProductFragment fragment) {
        return fragment.favoriteProductManager;
    }

    public static TextView getNoItemTextView(FavoriteTabProductFragment fragment) {
        return fragment.noItemTextView;
    }

    public static int getOldDataEndIndex(FavoriteTabProductFragment fragment) {
        return fragment.oldDataEndIndex;
    }

    public static void setAddFlag(FavoriteTabProductFragment fragment, boolean b) {
        fragment.addFlag = b;
    }

    /**
     * Stores the caller's list by reference, with an unchecked conversion to
     * List<FavoriteProduct>. favoriteProductList stays null until this is called.
     */
    public static void setFavoriteProductList(FavoriteTabProductFragment fragment, ArrayList productList) {
        fragment.favoriteProductList = productList;
    }

    public static void setOldDataEndIndex(FavoriteTabProductFragment fragment, int index) {
        fragment.oldDataEndIndex = index;
    }

    public static int getPositionIndex() {
        return positionIndex;
    }

    public static int getPositionOffset() {
        return positionOffset;
    }
}
