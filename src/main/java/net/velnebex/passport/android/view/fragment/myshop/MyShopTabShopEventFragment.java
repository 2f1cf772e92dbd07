/*
 * Shows a list of news articles in a four-column grid inside a parent tab fragment and reloads it
 * when the fragment resumes. onResume decides whether to load from three inputs: the parent's
 * tab-refresh and paused marks and the activity's flag for this class. A load wires fresh loaders
 * to callback objects built with this fragment, shows the activity overlay and starts the favorite
 * store reload. putArticleData binds the list to a new adapter and restores the scroll position
 * that onPause saved in static fields. The public static accessors give code holding a fragment
 * reference access to its private state.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import app.support2.NewsSpanSizeLookup;

import scroll.ScrollListenerAdapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.FavoriteStoreLoader;
import app.dispatch.LoadCallback;

import newslist.MujiNewsListManager;

import java.util.List;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.adapter.myshop.ClickCallback;
import net.velnebex.passport.android.view.adapter.myshop.DismissCallback;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsAdapter;
import net.velnebex.passport.android.view.adapter.myshop.NewsActionListener;

public class MyShopTabShopEventFragment extends MujiBaseFragment
{
  /**
   * Only read and written through getAddFlag and setAddFlag; nothing in this class branches on it.
   */
  private boolean addFlag = false;
  private RecyclerView cardView;
  private ProgressBar cardLoading;
  private TextView noArticleMessage;
  private MujiNewsListManager mujiNewsListManager;
  private FavoriteStoreLoader favoriteStoreManager;
  /**
   * Reset to false at the start of each reload in onResume; otherwise changed only through
   * setLoadFlg.
   */
  private boolean loadFlg;
  private boolean followMessageFlg;
  private List<News> news;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Static, so the saved position is shared by every instance of this class and outlives a single
   * view; onPause writes it, putArticleData reads it and onDestroy zeroes it.
   */
  private static int positionIndex;
  /**
   * Pixel offset of the first visible child from the list's top padding, saved together with
   * positionIndex.
   */
  private static int positionOffset;
  /**
   * Set only by setArticleDetailsClick; onResume reads it to skip the reload and then clears it,
   * so it affects exactly one resume.
   */
  private boolean mIsArticleDetailsClick;
  /**
   * Counts load failures since the last reload; onResume resets it to 0 and apiErrorCheck
   * increments it.
   */
  private int apiErrorCount = 0;
  private boolean apiErrorFlg;
  /**
   * Set to one more than the news count each time putArticleData binds a non-null list, or
   * directly through setOldDataEndIndex.
   */
  private int oldDataEndIndex;
  /**
   * Key for this fragment in the activity's flag set and in the parent's tab-refresh and paused
   * state.
   */
  private String className = getClass().getName();
  
  public MyShopTabShopEventFragment() {}
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.mujiid_fragment_myshop_list, container, false);
    this.noArticleMessage = ((TextView)view.findViewById(R.id.no_article_message));
    this.cardView = ((RecyclerView)view.findViewById(R.id.card_view));
    this.cardLoading = ((ProgressBar)view.findViewById(R.id.card_loading));
    // The listener already exists here because field initializers run at construction, before any
    // lifecycle call.
    this.cardView.addOnScrollListener(this.onScrollListener);
    return view;
  }
  
  @Override
  public void onMainTabChanged() {}
  
  @Override
  public void onResume()
  {
    MainActivity activity = (MainActivity)getActivity();
    MyShopTabFragment parent = null;
    boolean isTabRefresh = false;
    boolean isParentPause = true;
    // Without a parent tab fragment, isTabRefresh stays false and isParentPause stays true, so the
    // reload then depends only on the activity flag and the details-click flag.
    if ((getParentFragment() instanceof MyShopTabFragment)) {
      parent = (MyShopTabFragment)getParentFragment();
      isTabRefresh = parent.getTabRefresh(this.className);
      isParentPause = parent.getParentFromOnPause(getClass().getName());
    }
    // Reload when the parent asks for a tab refresh, or when all three other conditions hold: the
    // activity has no flag for this class, the user is not returning from an article's details,
    // and the parent reports a pause. Example: after onDestroyView sets the tab refresh to true,
    // the next resume reloads whatever the other flags say.
    if ((isTabRefresh) || ((!activity.isFlagSet(this.className)) && (!this.mIsArticleDetailsClick) && (isParentPause)))
    {
      // Fresh loaders are built on each reload and given the callback fields. Only the favorite
      // store reload is started here; the news list manager is just created and wired.
      this.mujiNewsListManager = new MujiNewsListManager(getContext(), "3");
      this.mujiNewsListManager.callback = this.mMujiNewsListHandler;
      this.favoriteStoreManager = new FavoriteStoreLoader(getContext());
      this.favoriteStoreManager.callback = this.mFavoriteStoreHandler;
      
      activity.setOverlayVisible(true);
      this.loadFlg = false;
      // Failure counting restarts with each reload, so the error dialog needs two new failures.
      this.apiErrorCount = 0;
      this.favoriteStoreManager.reload();
      if ((getParentFragment() instanceof MyShopTabFragment))
      {
        parent = (MyShopTabFragment)getParentFragment();
        // Clearing the refresh request makes later resumes fall back to the flag checks.
        parent.setTabRefresh(this.className, false);
      }
    }
    else if ((this.mIsArticleDetailsClick) && (parent != null)) {
      // Returning from article details keeps the current list without reloading; only the parent's
      // paused state is reset.
      parent.setParentFromOnPauseAll(false);
    }
    // These resets run on every resume, so each flag affects only the resume that follows its
    // being set.
    this.mIsArticleDetailsClick = false;
    activity.clearFlag(getClass().getName());
    if (parent != null) {
      parent.setParentFromOnPause(getClass().getName(), false);
    }
    super.onResume();
  }
  
  @Override
  public void updateActionBar() {}
  
  @Override
  public void onPause()
  {
    this.linearLayoutManager = ((LinearLayoutManager)this.cardView.getLayoutManager());
    // When no layout manager is set, nothing is saved and the previous static values stay.
    if (this.linearLayoutManager != null)
    {
      positionIndex = this.linearLayoutManager.findFirstVisibleItemPosition();
      View firstVisibleView = this.cardView.getChildAt(0);
      // Example: with top padding 10, a first child whose top is at -40 gives offset -50; with no
      // child the offset is 0.
      int itemTop = firstVisibleView == null ? 0 : firstVisibleView.getTop() - this.cardView.getPaddingTop();
      positionOffset = itemTop;
    }
    super.onPause();
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Zeroing the static position here means the next instance starts at the top instead of where
    // this one left off.
    positionIndex = 0;
    positionOffset = 0;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    if ((getParentFragment() instanceof MyShopTabFragment))
    {
      MyShopTabFragment parent = (MyShopTabFragment)getParentFragment();
      // Marks the tab for refresh so that the next onResume reloads the data.
      parent.setTabRefresh(this.className, true);
    }
  }
  
  // Each callback index selects which role the shared handler plays for this fragment.
  private LoadCallback mFavoriteStoreHandler = new ShopEventCallback(this, 0);
  
  /**
   * Field initializers run at construction whatever their position in the class, so these handlers
   * and listeners exist before onCreateView and onResume use them.
   */
  LoadCallback mMujiNewsListHandler = new ShopEventCallback(this, 1);
  
  /**
   * Registered on the list in onCreateView and built with this fragment.
   */
  private RecyclerView.OnScrollListener onScrollListener = new ScrollListenerAdapter(7, this);
  
  /**
   * This listener and the next two are handed to the adapter each time putArticleData builds it.
   */
  private DismissCallback messageListener = new ShopEventCallback(this, 2);
  
  private NewsActionListener myShopArticleClickListener = new ShopEventCallback(this, 3);
  
  private ClickCallback myShopFavoriteListener = new ShopEventCallback(this, 4);
  
  private void apiErrorCheck()
  {
    this.apiErrorCount += 1;
    // The first failure after a reload is ignored. The dialog appears on the second and every
    // later one, e.g. count 1 is silent, counts 2 and 3 show it.
    if (this.apiErrorCount >= 2) {
      showErrorDialog(getString(R.string.dialog_no_network_text));
    }
  }
  
  private void putArticleData()
  {
    this.cardView.setVisibility(View.VISIBLE);
    this.cardView.setHasFixedSize(true);
    this.cardView.setNestedScrollingEnabled(false);
    // Each call builds a new grid layout and adapter, so the list is rebuilt from this.news rather
    // than updated in place.
    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
    // Four spans per row; the lookup decides how many spans each position takes.
    mLayoutManager.setSpanSizeLookup(new NewsSpanSizeLookup());
    this.cardView.setLayoutManager(mLayoutManager);
    // The adapter is built even when news is null; the null check below only guards the empty
    // message, the scroll restore and the end index.
    MyShopNewsAdapter adapter = new MyShopNewsAdapter(getContext(), this.news, this.followMessageFlg, this.messageListener, this.myShopArticleClickListener, this.myShopFavoriteListener);
    this.cardView.setAdapter(adapter);
    if (this.news != null)
    {
      // The empty message shows only for an empty, non-null list while the follow message flag is
      // false.
      if ((this.news.size() == 0) && (!this.followMessageFlg))
      {
        this.noArticleMessage.setText(getString(R.string.mujiid_no_article_message));
        this.noArticleMessage.setContentDescription(getString(R.string.mujiid_no_article_message_description));
        this.noArticleMessage.setVisibility(View.VISIBLE);
      }
      else
      {
        this.noArticleMessage.setVisibility(View.GONE);
      }
      // Restore the saved scroll position, capped to the first page of items.
      LinearLayoutManager mLayout = (LinearLayoutManager)this.cardView.getLayoutManager();
      // Example: a saved index of 35 scrolls to item 19 with the saved offset, while 12 is
      // restored exactly. The cast works because GridLayoutManager extends LinearLayoutManager.
      if (positionIndex < 20) {
        mLayout.scrollToPositionWithOffset(positionIndex, positionOffset);
      } else {
        mLayout.scrollToPositionWithOffset(19, positionOffset);
      }
      // Example: 10 news items give an end index of 11.
      this.oldDataEndIndex = (this.news.size() + 1);
    }
    this.cardView.getAdapter().notifyDataSetChanged();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Resets this class's activity flag and the parent's paused mark at creation; onResume reads
    // both of them to decide whether to reload.
    MainActivity activity = (MainActivity)getActivity();
    if (activity != null) {
      activity.clearFlag(this.className);
    }
    if ((getParentFragment() instanceof MyShopTabFragment))
    {
      MyShopTabFragment parent = (MyShopTabFragment)getParentFragment();
      parent.setParentFromOnPause(this.className, false);
    }
  }
  
  @Override
  public CreationExtras getDefaultViewModelCreationExtras()
  {
    // Supplies empty extras instead of the defaults, so view models created through this
    // fragment's default factory get no arguments or saved-state entries from these extras.
    return CreationExtras.Empty.INSTANCE;
  }
  
  /**
   * These public static accessors let code holding a fragment reference, such as the callback and
   * scroll listener objects built with it, read and change private fields and run private methods.
   */
  public static boolean getAddFlag(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.addFlag;
  }
  
  public static RecyclerView getCardView(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.cardView;
  }
  
  public static ProgressBar getCardLoading(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.cardLoading;
  }
  
  public static boolean getLoadFlg(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.loadFlg;
  }
  
  public static List<News> getNews(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.news;
  }
  
  public static MujiNewsListManager getMujiNewsListManager(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.mujiNewsListManager;
  }
  
  public static String getClassName(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.className;
  }
  
  public static void setAddFlag(MyShopTabShopEventFragment paramMyShopTabShopEventFragment, boolean paramBoolean)
  {
    paramMyShopTabShopEventFragment.addFlag = paramBoolean;
  }
  
  /**
   * Takes a raw List, so element types are not checked; putArticleData uses whatever list is
   * stored here.
   */
  public static void setNews(MyShopTabShopEventFragment paramMyShopTabShopEventFragment, List paramList)
  {
    paramMyShopTabShopEventFragment.news = paramList;
  }
  
  public static void setLoadFlg(MyShopTabShopEventFragment paramMyShopTabShopEventFragment, boolean paramBoolean)
  {
    paramMyShopTabShopEventFragment.loadFlg = paramBoolean;
  }
  
  public static void invokePutArticleData(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    paramMyShopTabShopEventFragment.putArticleData();
  }
  
  public static boolean getApiErrorFlg(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.apiErrorFlg;
  }
  
  public static void setApiErrorFlg(MyShopTabShopEventFragment paramMyShopTabShopEventFragment, boolean paramBoolean)
  {
    paramMyShopTabShopEventFragment.apiErrorFlg = paramBoolean;
  }
  
  public static void invokeApiErrorCheck(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    paramMyShopTabShopEventFragment.apiErrorCheck();
  }
  
  public static void setOldDataEndIndex(MyShopTabShopEventFragment paramMyShopTabShopEventFragment, int paramInt)
  {
    paramMyShopTabShopEventFragment.oldDataEndIndex = paramInt;
  }
  
  public static int getOldDataEndIndex(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.oldDataEndIndex;
  }
  
  public static FavoriteStoreLoader getFavoriteStoreManager(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.favoriteStoreManager;
  }
  
  public static void setFollowMessageFlg(MyShopTabShopEventFragment paramMyShopTabShopEventFragment, boolean paramBoolean)
  {
    paramMyShopTabShopEventFragment.followMessageFlg = paramBoolean;
  }
  
  /**
   * Only sets the flag; the next onResume consumes it and clears it.
   */
  public static void setArticleDetailsClick(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    paramMyShopTabShopEventFragment.mIsArticleDetailsClick = true;
  }
  
  public static void setApiErrorCount(MyShopTabShopEventFragment paramMyShopTabShopEventFragment, int paramInt)
  {
    paramMyShopTabShopEventFragment.apiErrorCount = paramInt;
  }
  
  public static int getApiErrorCount(MyShopTabShopEventFragment paramMyShopTabShopEventFragment)
  {
    return paramMyShopTabShopEventFragment.apiErrorCount;
  }
  
}
