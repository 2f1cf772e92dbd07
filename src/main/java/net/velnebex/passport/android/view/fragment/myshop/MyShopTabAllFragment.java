/*
 * Shows news cards in a grid inside a MyShopTabFragment parent and decides on each resume whether
 * to reload them. A reload happens when the parent has marked this tab for refresh. It also
 * happens when the activity flag for this class is clear, no article detail was opened, and the
 * parent reports it came back from pause. A reload creates the news list manager and the favorite
 * store loader, attaches their callbacks and starts the favorite store reload. The scroll position
 * is saved in static fields on pause and restored when putArticleData rebuilds the adapter.
 * Callbacks are MyShopTabAllHandler objects built with this fragment, and the static accessors
 * give outside code read and write access to the fields.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import app.support2.NewsSpanSizeLookup;

import scroll.ScrollListenerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.FavoriteStoreLoader;
import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;

import java.util.List;

import favorite.FavoriteArticleManager;
import newslist.MujiNewsListManager;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.adapter.myshop.ClickCallback;
import net.velnebex.passport.android.view.adapter.myshop.DismissCallback;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsAdapter;
import net.velnebex.passport.android.view.adapter.myshop.NewsActionListener;

public class MyShopTabAllFragment extends MujiBaseFragment {
    /**
     * Static, so the saved position is shared by all instances and outlives view recreation.
     * onDestroy resets it to 0.
     */
    private static int positionIndex;
    private static int positionOffset;
    private boolean addFlag = false;
    private boolean apiErrorFlg;
    private int apiErrorCount = 0;
    private ProgressBar cardLoading;
    private RecyclerView cardView;
    /**
     * The runtime class name is the key for this fragment's flags in both MainActivity and the
     * parent.
     */
    private String className = getClass().getName();
    private FavoriteArticleManager favoriteArticleManager;
    private FavoriteStoreLoader favoriteStoreManager;
    private boolean followMessageFlg;
    private LinearLayoutManager linearLayoutManager;
    private boolean loadFlg;
    private int mAdapterIndex;
    private int mArticleIndex;
    private boolean mEventFlg;
    private boolean mIsArticleDetailsClick;
    private MujiNewsListManager mujiNewsListManager;
    private News mNews;
    private List<News> news;
    /**
     * Six handlers are built with this fragment, each with a distinct int (0 to 5). The int is the
     * only difference between them.
     */
    ResponseHandler mFavoriteArticleHandler = new MyShopTabAllHandler(this, 5);
    private LoadCallback mFavoriteStoreHandler = new MyShopTabAllHandler(this, 0);
    private int oldDataEndIndex;
    LoadCallback mMujiNewsListHandler = new MyShopTabAllHandler(this, 1);
    /**
     * Attached to each new RecyclerView in onCreateView.
     */
    private RecyclerView.OnScrollListener onScrollListener = new ScrollListenerAdapter(5, this);
    private DismissCallback messageListener = new MyShopTabAllHandler(this, 2);
    private NewsActionListener myShopArticleClickListener = new MyShopTabAllHandler(this, 3);
    private ClickCallback myShopFavoriteListener = new MyShopTabAllHandler(this, 4);

    @Override
    public void onMainTabChanged() {
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void updateActionBar() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Clears this class's activity flag and the parent's from-pause flag at creation, so the
        // first onResume check starts from cleared values.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.clearFlag(this.className);
        }
        if (getParentFragment() instanceof MyShopTabFragment) {
            ((MyShopTabFragment) getParentFragment()).setParentFromOnPause(this.className, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.list_my_shop_card, viewGroup, false);
        this.cardView = (RecyclerView) inflate.findViewById(R.id.card_list);
        this.cardLoading = (ProgressBar) inflate.findViewById(R.id.card_loading);
        // A new RecyclerView is inflated each time, so the listener is added again for each view.
        this.cardView.addOnScrollListener(this.onScrollListener);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the saved position so the next instance starts at the top.
        positionIndex = 0;
        positionOffset = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks this tab for refresh. When the view is recreated, the next onResume reloads
        // through the tabRefresh branch.
        if (getParentFragment() instanceof MyShopTabFragment) {
            ((MyShopTabFragment) getParentFragment()).setTabRefresh(this.className, true);
        }
    }

    @Override
    public void onPause() {
        // The layout manager is null before putArticleData runs, and then saving is skipped. Once
        // it is set, the GridLayoutManager passes this cast because it extends
        // LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) this.cardView.getLayoutManager();
        this.linearLayoutManager = layoutManager;
        if (layoutManager != null) {
            positionIndex = layoutManager.findFirstVisibleItemPosition();
            View childAt = this.cardView.getChildAt(0);
            // The offset is the first attached child's top minus the list's top padding. For
            // example, a top of 40 and padding of 16 gives 24, and a list with no children gives
            // 0.
            positionOffset = childAt != null ? childAt.getTop() - this.cardView.getPaddingTop() : 0;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        boolean parentFromOnPause;
        boolean tabRefresh;
        MyShopTabFragment myShopTabFragment;
        MainActivity mainActivity = (MainActivity) getActivity();
        if (getParentFragment() instanceof MyShopTabFragment) {
            myShopTabFragment = (MyShopTabFragment) getParentFragment();
            tabRefresh = myShopTabFragment.getTabRefresh(this.className);
            parentFromOnPause = myShopTabFragment.getParentFromOnPause(this.className);
        } else {
            myShopTabFragment = null;
            tabRefresh = false;
            parentFromOnPause = false;
        }
        // After returning from an article detail, the favorite state of the stored article is
        // requested again unless mEventFlg is set. mNews must have been set through setNews before
        // this runs.
        if (this.mIsArticleDetailsClick && !this.mEventFlg) {
            FavoriteArticleManager articleManager = new FavoriteArticleManager(getContext());
            this.favoriteArticleManager = articleManager;
            articleManager.requestFavoriteArticle(this.mNews.getArticleNewsId(), this.mFavoriteArticleHandler);
        }
        // Example: tabRefresh false, activity flag clear, no article click and parentFromOnPause
        // true causes a reload. If an article was clicked, the reload is skipped and the else
        // branch clears the parent's from-pause flags for all tabs.
        if (tabRefresh || (!mainActivity.isFlagSet(this.className) && !this.mIsArticleDetailsClick && parentFromOnPause)) {
            MujiNewsListManager newsListManager = new MujiNewsListManager(getContext());
            this.mujiNewsListManager = newsListManager;
            newsListManager.callback = this.mMujiNewsListHandler;
            FavoriteStoreLoader favoriteStoreLoader = new FavoriteStoreLoader(getContext());
            this.favoriteStoreManager = favoriteStoreLoader;
            favoriteStoreLoader.callback = this.mFavoriteStoreHandler;
            mainActivity.setOverlayVisible(true);
            // Resets the load flag and error count before the reload, so counting toward the error
            // dialog starts at 0 for this round.
            this.loadFlg = false;
            this.apiErrorCount = 0;
            // Only the favorite store reload starts in this method. The news list manager is
            // created and wired but not loaded here.
            this.favoriteStoreManager.reload();
            if (getParentFragment() instanceof MyShopTabFragment) {
                MyShopTabFragment currentParent = (MyShopTabFragment) getParentFragment();
                // Clears the refresh mark, so later resumes reload only if it is set again.
                currentParent.setTabRefresh(this.className, false);
                myShopTabFragment = currentParent;
            }
        } else if (this.mIsArticleDetailsClick && myShopTabFragment != null) {
            myShopTabFragment.setParentFromOnPauseAll(false);
        }
        // Both flags are cleared on every resume whatever branch ran, so one article click affects
        // only a single onResume.
        this.mIsArticleDetailsClick = false;
        mainActivity.clearFlag(this.className);
        if (myShopTabFragment != null) {
            myShopTabFragment.setParentFromOnPause(this.className, false);
        }
        super.onResume();
    }

    private void apiErrorCheck() {
        // The dialog appears on the second failure and on every later one until the count is
        // reset. For example, a count of 0 becomes 1 with no dialog, and 1 becomes 2 with the
        // dialog.
        int count = this.apiErrorCount + 1;
        this.apiErrorCount = count;
        if (count >= 2) {
            showErrorDialog(getString(R.string.error_msg_other));
        }
    }

    private void putArticleData() {
        this.cardView.setVisibility(View.VISIBLE);
        this.cardView.setHasFixedSize(true);
        this.cardView.setNestedScrollingEnabled(false);
        getContext();
        // A 4-span grid. NewsSpanSizeLookup decides how many spans each item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanSizeLookup(new NewsSpanSizeLookup());
        this.cardView.setLayoutManager(gridLayoutManager);
        // A new adapter is built on each call from the current news list and follow-message flag,
        // with three of the handlers as listeners.
        this.cardView.setAdapter(new MyShopNewsAdapter(getContext(), this.news, this.followMessageFlg, this.messageListener, this.myShopArticleClickListener, this.myShopFavoriteListener));
        if (this.news != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) this.cardView.getLayoutManager();
            int index = positionIndex;
            // Restores the saved position, capped at index 19. A saved index of 7 scrolls to 7,
            // while 25 scrolls to 19, both with the saved offset.
            if (index < 20) {
                layoutManager.scrollToPositionWithOffset(index, positionOffset);
            } else {
                layoutManager.scrollToPositionWithOffset(19, positionOffset);
            }
            // Set to the list size plus one. For example, 10 news items give 11.
            this.oldDataEndIndex = this.news.size() + 1;
        }
        this.cardView.getAdapter().notifyDataSetChanged();
    }

    // Static accessors for the fragment's private state.
    public static void setNews(MyShopTabAllFragment myShopTabAllFragment, News selectedNews) {
        myShopTabAllFragment.mNews = selectedNews;
    }

    public static void invokeApiErrorCheck(MyShopTabAllFragment myShopTabAllFragment) {
        myShopTabAllFragment.apiErrorCheck();
    }

    public static void invokePutArticleData(MyShopTabAllFragment myShopTabAllFragment) {
        myShopTabAllFragment.putArticleData();
    }

    public static boolean isLoadFlg(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.loadFlg;
    }

    public static int getAdapterIndex(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.mAdapterIndex;
    }

    public static int getArticleIndex(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.mArticleIndex;
    }

    public static MujiNewsListManager getMujiNewsListManager(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.mujiNewsListManager;
    }

    public static String getClassName(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.className;
    }

    public static FavoriteStoreLoader getFavoriteStoreManager(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.favoriteStoreManager;
    }

    public static boolean isAddFlag(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.addFlag;
    }

    public static int getApiErrorCount(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.apiErrorCount;
    }

    public static boolean isApiErrorFlg(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.apiErrorFlg;
    }

    public static ProgressBar getCardLoading(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.cardLoading;
    }

    public static RecyclerView getCardView(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.cardView;
    }

    public static List getNewsList(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.news;
    }

    /**
     * Read by the next onResume, which re-requests the article's favorite state and skips the list
     * reload.
     */
    public static void setArticleDetailsClicked(MyShopTabAllFragment myShopTabAllFragment) {
        myShopTabAllFragment.mIsArticleDetailsClick = true;
    }

    public static void setNewsList(MyShopTabAllFragment myShopTabAllFragment, List newsList) {
        myShopTabAllFragment.news = newsList;
    }

    public static void setOldDataEndIndex(MyShopTabAllFragment myShopTabAllFragment, int oldDataEndIndex) {
        myShopTabAllFragment.oldDataEndIndex = oldDataEndIndex;
    }

    public static int getOldDataEndIndex(MyShopTabAllFragment myShopTabAllFragment) {
        return myShopTabAllFragment.oldDataEndIndex;
    }

    public static void setAddFlag(MyShopTabAllFragment myShopTabAllFragment, boolean addFlag) {
        myShopTabAllFragment.addFlag = addFlag;
    }

    public static void setApiErrorCount(MyShopTabAllFragment myShopTabAllFragment, int apiErrorCount) {
        myShopTabAllFragment.apiErrorCount = apiErrorCount;
    }

    public static void setApiErrorFlg(MyShopTabAllFragment myShopTabAllFragment, boolean apiErrorFlg) {
        myShopTabAllFragment.apiErrorFlg = apiErrorFlg;
    }

    public static void setFollowMessageFlg(MyShopTabAllFragment myShopTabAllFragment, boolean followMessageFlg) {
        myShopTabAllFragment.followMessageFlg = followMessageFlg;
    }

    public static void setLoadFlg(MyShopTabAllFragment myShopTabAllFragment, boolean loadFlg) {
        myShopTabAllFragment.loadFlg = loadFlg;
    }

    public static void setAdapterIndex(MyShopTabAllFragment myShopTabAllFragment, int adapterIndex) {
        myShopTabAllFragment.mAdapterIndex = adapterIndex;
    }

    public static void setArticleIndex(MyShopTabAllFragment myShopTabAllFragment, int articleIndex) {
        myShopTabAllFragment.mArticleIndex = articleIndex;
    }

    /**
     * When true, onResume does not re-request the favorite state after an article detail click.
     */
    public static void setEventFlg(MyShopTabAllFragment myShopTabAllFragment, boolean eventFlg) {
        myShopTabAllFragment.mEventFlg = eventFlg;
    }
}
