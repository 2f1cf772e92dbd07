/*
 * Shows a list of news articles in a four-column grid inside a parent tab fragment, optionally
 * with a block of nearby information, and reloads it when the fragment resumes. onResume decides
 * whether to reload from the parent's tab-refresh and paused marks and the activity's flag for
 * this class. A reload wires a news list manager and a favorite store loader to callback objects,
 * shows the activity overlay and starts the favorite store reload. Returning from an article's
 * details instead requests that article's favorite state unless the event flag is set.
 * putArticleData builds a new grid and adapter from the news and nearby lists and restores the
 * scroll position that onPause saved in static fields. The public static accessors give code
 * holding a fragment reference access to its private state.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import app.support2.NewsSpanSizeLookup;

import scroll.ScrollListenerAdapter;

import android.content.Context;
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

import providers.MultiPurposeHandler;

import app.dispatch.FavoriteStoreLoader;
import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;

import favorite.FavoriteArticleManager;

import newslist.MujiNewsListManager;

import java.util.ArrayList;
import java.util.List;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.FavoriteStore;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.model.myshop.NearByInfoDigestList;
import net.velnebex.passport.android.view.adapter.myshop.ClickCallback;
import net.velnebex.passport.android.view.adapter.myshop.DismissCallback;
import net.velnebex.passport.android.view.adapter.myshop.MyShopMarker;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsListAdapter;
import net.velnebex.passport.android.view.adapter.myshop.NewsActionListener;

public class MyShopTabShopNewsletterFragment extends MujiBaseFragment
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
   * Created anew for each favorite-article request made in onResume.
   */
  private FavoriteArticleManager favoriteArticleManager;
  /**
   * Reset to false at the start of each reload in onResume; otherwise changed only through
   * setLoadFlg.
   */
  private boolean loadFlg;
  private boolean followMessageFlg;
  /**
   * Starts empty and is exposed only by getShopCdList, which returns this same list object, not a
   * copy.
   */
  private List<String> shopCdList = new ArrayList<>();
  /**
   * Null until setFavoriteStores stores a list; apiErrorCheck treats null as not loaded.
   */
  private List<FavoriteStore> favoriteStores;
  /**
   * Starts as an empty list, not null, and becomes null only through clearNearByInfoDigestList. A
   * non-empty list turns on the nearby-info layout in putArticleData.
   */
  private List<NearByInfoDigestList> nearByInfoDigestList = new ArrayList<>();
  /**
   * Null until setNews runs; a null list skips the empty message, the scroll restore and the end
   * index in putArticleData.
   */
  private List<News> news;
  private LinearLayoutManager linearLayoutManager;
  /**
   * Static, so the saved position is shared by every instance of this class; onPause writes it,
   * putArticleData reads it and onDestroy zeroes it.
   */
  private static int positionIndex;
  /**
   * Pixel offset of the first visible child from the list's top padding, saved together with
   * positionIndex.
   */
  private static int positionOffset;
  /**
   * This index and mAdapterIndex are only stored and returned through their accessors; nothing in
   * this class reads them.
   */
  private int mArticleIndex;
  private int mAdapterIndex;
  /**
   * When true, a return from article details skips the favorite-article request in onResume.
   */
  private boolean mEventFlg;
  /**
   * Set through setArticleDetailsClick and cleared at the end of every onResume.
   */
  private boolean mIsArticleDetailsClick;
  private boolean apiErrorFlg;
  private int oldDataEndIndex;
  /**
   * Key for this fragment in the activity's flag set and in the parent's tab-refresh and paused
   * state.
   */
  private String className = getClass().getName();
  private View mView;
  /**
   * The item stored by setNewsItem; onResume reads its article id when returning from details.
   */
  private News mNews;
  
  public MyShopTabShopNewsletterFragment() {}
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.mView = inflater.inflate(R.layout.mujiid_fragment_myshop_list, container, false);
    this.noArticleMessage = ((TextView)this.mView.findViewById(R.id.no_article_message));
    this.cardView = ((RecyclerView)this.mView.findViewById(R.id.card_view));
    this.cardLoading = ((ProgressBar)this.mView.findViewById(R.id.card_loading));
    this.cardView.addOnScrollListener(this.onScrollListener);
    return this.mView;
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
    if ((getParentFragment() instanceof MyShopTabFragment))
    {
      parent = (MyShopTabFragment)getParentFragment();
      isTabRefresh = parent.getTabRefresh(this.className);
      isParentPause = parent.getParentFromOnPause(this.className);
    }
    // Runs before the reload check. On a return from article details without the event flag, it
    // requests the stored item's favorite state and sends the result to mFavoriteArticleHandler;
    // mNews must have been set through setNewsItem by then.
    if ((this.mIsArticleDetailsClick) && (!this.mEventFlg))
    {
      this.favoriteArticleManager = new FavoriteArticleManager(getContext());
      this.favoriteArticleManager.requestFavoriteArticle(this.mNews.getArticleNewsId(), this.mFavoriteArticleHandler);
    }
    // Reload when the parent asks for a tab refresh, or when all three other conditions hold: no
    // activity flag for this class, no return from details, and a pause reported by the parent.
    // Example: after onDestroyView sets the tab refresh to true, the next resume reloads whatever
    // the other flags say.
    if ((isTabRefresh) || ((!activity.isFlagSet(this.className)) && (!this.mIsArticleDetailsClick) && (isParentPause)))
    {
      // Fresh loaders are built on each reload and given the callback fields. Only the favorite
      // store reload is started here; the news list manager is just created and wired.
      this.mujiNewsListManager = new MujiNewsListManager(getContext(), "2");
      this.mujiNewsListManager.callback = this.mMujiNewsListHandler;
      
      this.favoriteStoreManager = new FavoriteStoreLoader(getContext());
      this.favoriteStoreManager.callback = this.mFavoriteStoreHandler;
      
      activity.setOverlayVisible(true);
      // No failure counter is kept here; apiErrorCheck instead looks at which lists are still
      // null.
      this.loadFlg = false;
      this.favoriteStoreManager.reload();
      if ((getParentFragment() instanceof MyShopTabFragment))
      {
        parent = (MyShopTabFragment)getParentFragment();
        // Clearing the refresh request makes later resumes fall back to the flag checks.
        parent.setTabRefresh(this.className, false);
      }
    }
    else if ((this.mIsArticleDetailsClick) && (parent != null))
    {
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
  private LoadCallback mFavoriteStoreHandler = new ShopNewsletterCallback(this, 0);
  
  /**
   * Field initializers run at construction whatever their position in the class, so these handlers
   * and listeners exist before onCreateView and onResume use them.
   */
  LoadCallback mMujiNewsListHandler = new ShopNewsletterCallback(this, 1);
  
  /**
   * Registered on the list in onCreateView and built with this fragment.
   */
  private RecyclerView.OnScrollListener onScrollListener = new ScrollListenerAdapter(8, this);
  
  /**
   * Handed to the adapter as its header listener; the article click and favorite listeners below
   * become its like and share listeners.
   */
  private DismissCallback messageListener = new ShopNewsletterCallback(this, 2);
  
  private MyShopMarker nearbyInfoListener = new MultiPurposeHandler(11);
  
  private NewsActionListener myShopArticleClickListener = new ShopNewsletterCallback(this, 3);
  
  private ClickCallback myShopFavoriteListener = new ShopNewsletterCallback(this, 4);
  
  /**
   * Receives the result of the favorite-article request made in onResume.
   */
  ResponseHandler mFavoriteArticleHandler = new ShopNewsletterCallback(this, 5);
  
  private void apiErrorCheck()
  {
    // The dialog appears only when all three lists are null. Since nearByInfoDigestList starts as
    // an empty list, that requires clearNearByInfoDigestList to have run and no non-null list to
    // have been stored for stores or news. One loaded list, even an empty one, suppresses the
    // dialog.
    if ((this.favoriteStores == null) && (this.nearByInfoDigestList == null) && (this.news == null)) {
      showErrorDialog(getString(R.string.dialog_no_network_text));
    }
  }
  
  private void putArticleData()
  {
    this.cardView.setVisibility(View.VISIBLE);
    this.cardView.setHasFixedSize(true);
    this.cardView.setNestedScrollingEnabled(false);
    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 4);
    // A null news list counts as zero items for the span lookup.
    int newsSize = 0;
    if (this.news != null) {
      newsSize = this.news.size();
    }
    boolean isShowNearbyInfo = false;
    if ((this.nearByInfoDigestList != null) && (this.nearByInfoDigestList.size() > 0)) {
      isShowNearbyInfo = true;
    }
    // The lookup gets the news count and whether nearby info exists so it can size items against
    // the four-span grid. Which positions take the alternate two spans is decided inside
    // NewsSpanSizeLookup.
    NewsSpanSizeLookup spanLookup = new NewsSpanSizeLookup(1);
    spanLookup.defaultValue = 4;
    spanLookup.alternateValue = 2;
    spanLookup.flagEnabled = isShowNearbyInfo;
    spanLookup.counter = newsSize;
    mLayoutManager.setSpanSizeLookup(spanLookup);
    this.cardView.setLayoutManager(mLayoutManager);
    
    Context context = getContext();
    MyShopNewsListAdapter adapter = new MyShopNewsListAdapter();
    adapter.newsList = this.news;
    adapter.showHeader = this.followMessageFlg;
    adapter.headerListener = this.messageListener;
    adapter.context = context;
    adapter.likeListener = this.myShopArticleClickListener;
    adapter.shareListener = this.myShopFavoriteListener;
    // Uses the same test as isShowNearbyInfo, so the adapter and the span lookup agree on whether
    // the nearby block exists.
    adapter.hasNearbyInfo = (this.nearByInfoDigestList != null) && (this.nearByInfoDigestList.size() > 0);
    // Each build creates a new FavoriteArticleManager for the adapter, separate from the one
    // onResume uses for favorite requests.
    adapter.imageLoader = new FavoriteArticleManager(context);
    this.cardView.setAdapter(adapter);
    if (this.news != null)
    {
      // The empty message needs a non-null empty news list, no nearby info and the follow message
      // flag off; any one of those present hides it.
      if ((this.news.size() == 0) && (!isShowNearbyInfo) && (!this.followMessageFlg))
      {
        this.noArticleMessage.setText(getString(R.string.mujiid_no_article_newsletter_message));
        this.noArticleMessage.setContentDescription(getString(R.string.mujiid_no_article_newsletter_message_description));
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
      // Example: 10 news items give 12 with nearby info and 11 without, so the end index counts
      // one more position when the nearby block is shown.
      if (isShowNearbyInfo) {
        this.oldDataEndIndex = (this.news.size() + 2);
      } else {
        this.oldDataEndIndex = (this.news.size() + 1);
      }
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
   * These public static accessors let code holding a fragment reference, such as the callback
   * objects built with it, read and change private fields and run private methods.
   */
  public static boolean getAddFlag(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.addFlag;
  }
  
  public static RecyclerView getCardView(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.cardView;
  }
  
  public static ProgressBar getCardLoading(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.cardLoading;
  }
  
  public static boolean getLoadFlg(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.loadFlg;
  }
  
  public static List<News> getNews(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.news;
  }
  
  public static MujiNewsListManager getMujiNewsListManager(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.mujiNewsListManager;
  }
  
  public static String getClassName(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.className;
  }
  
  public static void setAddFlag(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, boolean paramBoolean)
  {
    paramMyShopTabShopNewsletterFragment.addFlag = paramBoolean;
  }
  
  /**
   * Takes a raw ArrayList, so element types are not checked; putArticleData uses whatever list is
   * stored here.
   */
  public static void setNews(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, ArrayList paramList)
  {
    paramMyShopTabShopNewsletterFragment.news = paramList;
  }
  
  public static void setLoadFlg(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, boolean paramBoolean)
  {
    paramMyShopTabShopNewsletterFragment.loadFlg = paramBoolean;
  }
  
  public static void invokePutArticleData(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    paramMyShopTabShopNewsletterFragment.putArticleData();
  }
  
  public static boolean getApiErrorFlg(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.apiErrorFlg;
  }
  
  public static void setApiErrorFlg(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, boolean paramBoolean)
  {
    paramMyShopTabShopNewsletterFragment.apiErrorFlg = paramBoolean;
  }
  
  public static void invokeApiErrorCheck(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    paramMyShopTabShopNewsletterFragment.apiErrorCheck();
  }
  
  public static void setOldDataEndIndex(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, int paramInt)
  {
    paramMyShopTabShopNewsletterFragment.oldDataEndIndex = paramInt;
  }
  
  public static int getOldDataEndIndex(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.oldDataEndIndex;
  }
  
  public static FavoriteStoreLoader getFavoriteStoreManager(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.favoriteStoreManager;
  }
  
  public static List<FavoriteStore> getFavoriteStores(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.favoriteStores;
  }
  
  public static void setFavoriteStores(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, ArrayList paramList)
  {
    paramMyShopTabShopNewsletterFragment.favoriteStores = paramList;
  }
  
  /**
   * Returns the live list held by the fragment, so changes made by the caller show up here.
   */
  public static List getShopCdList(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.shopCdList;
  }
  
  public static void setFollowMessageFlg(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, boolean paramBoolean)
  {
    paramMyShopTabShopNewsletterFragment.followMessageFlg = paramBoolean;
  }
  
  /**
   * Sets the list to null rather than emptying it; that turns off the nearby layout and lets
   * apiErrorCheck show its dialog.
   */
  public static void clearNearByInfoDigestList(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    paramMyShopTabShopNewsletterFragment.nearByInfoDigestList = null;
  }
  
  public static void setArticleIndex(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, int paramInt)
  {
    paramMyShopTabShopNewsletterFragment.mArticleIndex = paramInt;
  }
  
  public static int getArticleIndex(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.mArticleIndex;
  }
  
  public static void setEventFlg(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, boolean paramBoolean)
  {
    paramMyShopTabShopNewsletterFragment.mEventFlg = paramBoolean;
  }
  
  /**
   * Only sets the flag; the next onResume consumes it and clears it.
   */
  public static void setArticleDetailsClick(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    paramMyShopTabShopNewsletterFragment.mIsArticleDetailsClick = true;
  }
  
  /**
   * Returns null after clearNearByInfoDigestList has run.
   */
  public static List getNearByInfoDigestList(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.nearByInfoDigestList;
  }
  
  /**
   * Stores the item whose article id onResume uses for the favorite request after a return from
   * details.
   */
  public static void setNewsItem(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, News paramNews)
  {
    paramMyShopTabShopNewsletterFragment.mNews = paramNews;
  }
  
  public static int getAdapterIndex(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment)
  {
    return paramMyShopTabShopNewsletterFragment.mAdapterIndex;
  }
  
  public static void setAdapterIndex(MyShopTabShopNewsletterFragment paramMyShopTabShopNewsletterFragment, int paramInt)
  {
    paramMyShopTabShopNewsletterFragment.mAdapterIndex = paramInt;
  }
  
}
