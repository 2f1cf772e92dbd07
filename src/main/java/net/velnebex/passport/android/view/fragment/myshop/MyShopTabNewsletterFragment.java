/*
 * Shows a paged grid of news articles inside the shop tab. On resume it reloads when the parent
 * asks for a refresh, or when the parent paused with no article tap pending. A reload first
 * fetches the favorite-store list, and only that success requests news page one. Later pages are
 * requested when the list is scrolled to its bottom and are appended to the same list. Tapping an
 * article records it, and the next resume looks up that article's favorite state and redraws the
 * grid. Static fields keep the scroll position across pause and view rebuilds until onDestroy
 * resets them.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import app.support2.NewsSpanSizeLookup;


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
import app.dispatch.ServerListLoader;

import favorite.FavoriteArticleManager;
import newslist.MujiNewsListManager;

import java.util.Arrays;
import java.util.List;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.fragment.common.MujiBaseFragment;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.adapter.myshop.MyShopNewsAdapter;
import net.velnebex.passport.android.view.adapter.myshop.DismissCallback;
import net.velnebex.passport.android.view.adapter.myshop.NewsActionListener;
import net.velnebex.passport.android.view.adapter.myshop.ClickCallback;

import org.json.JSONObject;

public class MyShopTabNewsletterFragment extends MujiBaseFragment {

	private ProgressBar cardLoading;
	private RecyclerView cardView;
	private List<News> news;
	private int mAdapterIndex;
	private int mArticleIndex;
	/**
	 * Holds the list size before the last append, or size + 1 after a first fill. For example, 20
	 * loaded items followed by an append leave it at 20.
	 */
	private int oldDataEndIndex;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Static, so the value is shared by every instance and survives view rebuilds. onPause writes
	 * it, putArticleData reads it, and onDestroy sets it back to 0.
	 */
	private static int positionIndex;
	private static int positionOffset;
	/**
	 * Read only when putArticleData builds the adapter. The dismiss callback clears it for the
	 * next build.
	 */
	private boolean followMessageFlg;
	private boolean addFlag = false;	// リサイクラービューに追加されたかのフラグ。
	/**
	 * Counts news-load errors since the last full reload. onResume resets it to 0.
	 */
	private int apiErrorCount = 0;
	/**
	 * When true, a news-load error shows the retry-limit dialog and does not request again. In
	 * this code only the static setter assigns it.
	 */
	private boolean apiErrorFlg;
	private MujiNewsListManager mujiNewsListManager;
	private FavoriteArticleManager favoriteArticleManager;
	/**
	 * True once a news page has arrived. The scroll listener needs it before it asks for the next
	 * page and clears it when it asks, so one page is requested at a time.
	 */
	private boolean loadFlg;
	/**
	 * Set when an article is tapped. onResume consumes it, then clears it.
	 */
	private boolean mIsArticleDetailsClick;
	private News mNews;

	/**
	 * Set by a favorite register or cancel. While it is true, onResume skips the favorite lookup
	 * for the tapped article.
	 */
	private boolean mEventFlg;

	private FavoriteStoreLoader favoriteStoreManager;

	/**
	 * Key used for this page in the parent's flag maps and in MainActivity's flags. Every instance
	 * of the class shares the same key.
	 */
	private String className = this.getClass().getName();

	
	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return CreationExtras.Empty.INSTANCE;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container
			, final Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.fragment_myshop_tab_content_newsletter,
				container, false);

		// リサイクラービューの取得
		cardView = v.findViewById(R.id.card_recycler_view);
		// スケルトンの取得
		cardLoading = v.findViewById(R.id.card_loading);

		cardView.addOnScrollListener(onScrollListener);

		return v;

	}

	// お気に入り店舗一覧取得のハンドラ
	private LoadCallback mFavoriteStoreHandler = new LoadCallback() {
		@Override
		public void onSuccess(JSONObject json) {
			// Only success is checked; the store list in json is not read here. A reload therefore
			// always starts news from page "1".
			success();
		}

		@Override
		public void onLoaded(ServerListLoader loader) {
			// Both the loaded and cancel callbacks are treated as failures: the spinner is hidden
			// and an error dialog shown, and no news is requested.
			error(null);
		}

		@Override
		public void onCancel() {
			error(null);
		}

		public void success() {
			// お気に入りの店舗一覧取得成功後、MUJI NEWSの一覧を取得
			mujiNewsListManager.reload("1");
		}

		public void error(String message) {
			cardLoading.setVisibility(View.GONE);
			showErrorDialog(getString(R.string.dialog_error_message_971));
		}
	};

	// MUJI NEWSの一覧取得のハンドラ
	LoadCallback mMujiNewsListHandler = new LoadCallback() {
		@Override
		public void onSuccess(JSONObject json) {
			success();
		}

		@Override
		public void onLoaded(ServerListLoader loader) {
			error(null);
		}

		@Override
		public void onCancel() {
			error(null);
		}

		// Returns early if the fragment is detached. A null page from the manager only hides the
		// spinner and overlay, and leaves the list as it was.
		public void success() {
			MainActivity activity = (MainActivity) getActivity();
			if (activity == null) {
				return;
			}
			activity.setOverlayVisible(false);
			cardLoading.setVisibility(View.GONE);
			loadFlg = true;
			// データが取得できた場合
			if (mujiNewsListManager.news != null) {
				// addFlag is true only for a scroll-triggered page. Such a page is appended: with
				// 20 items and a page of 20, oldDataEndIndex becomes 20 and the list holds 40.
				if (addFlag) {
					// リサイクラービューに追加
					oldDataEndIndex = news.size();
					news.addAll(mujiNewsListManager.news);
					cardView.getAdapter().notifyDataSetChanged();
					addFlag = false;
				} else {
					// newsにデータを取得
					news = mujiNewsListManager.news;
					// リサイクラービューに追加
					putArticleData();
				}
			}
			activity.setOverlayVisible(false);
		}

		public void error(String message) {
			if (getActivity() == null) {
				return;
			}
			cardLoading.setVisibility(View.GONE);
			// If a retry is allowed, the next request restarts at the first missing item: "1" when
			// nothing is loaded, "21" after 20 items.
			if (apiErrorFlg) {
				addFlag = false;
				// リトライ回数オーバーの場合
				showErrorDialog(getResources().getString(R.string.dialog_error_message_910));
			} else {
				// 再度APIを呼び出す
				apiErrorCheck();
				mujiNewsListManager.reload(String.valueOf(news == null ? 1 : news.size() + 1));
			}

		}
	};

	//  RecyclerView スクロールリスナー
	private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// endView is the last attached child. diff is 0 when its bottom lines up exactly with
			// the visible bottom of the list, and only then is the next page requested.
			View endView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
			int diff = (endView.getBottom() - (recyclerView.getHeight() + recyclerView.getScrollY()));

			if (news != null && diff == 0 && loadFlg) {
				// 次のAPI呼び出し準備
				loadFlg = false;
				addFlag = true;
				cardLoading.setVisibility(View.VISIBLE);
				// 次の一覧取得
				mujiNewsListManager.reload(String.valueOf(news.size() + 1));
			}
		}
	};

	private DismissCallback messageListener = new DismissCallback() {
		@Override
		public void onAction() {
			call();
		}

		public void call() {
			// フォローメッセージを閉じた状態にする
			followMessageFlg = false;
		}
	};

	//  myShop NEWS一覧 クリックイベント
	private NewsActionListener myshopArticleClickListener = new NewsActionListener() {
		@Override
		public void onNewsLiked(News tapped, boolean isNews, int index, int adapterIndex) {
			call(index, adapterIndex);
		}

		public void call(final int index, final int adapterIndex) {

			// タップした一覧の記事情報を記憶
			final News tappedNews = news.get(index);
			mNews = tappedNews;

			// 一覧のインデックスを取得
			mArticleIndex = index;

			// タップした一覧の画像表示用下層アダプタのインデックスを取得
			mAdapterIndex = adapterIndex;
			if (tappedNews != null) {
				// マイショップNEWS詳細に遷移する準備
				mIsArticleDetailsClick=true;
			}
		}
	};

	//お気に入り店舗登録イベント
	private ClickCallback myShopFavoriteListener = new ClickCallback() {
		@Override
		public void onAction() {
			// The adapter passes no mode or indexes, so this is mode 0: nothing is registered
			// or cancelled.
			call(0, mArticleIndex, mAdapterIndex);
		}

		public void call(int mode, int index, int mLset) {
			// Mode 1 registers and mode 2 cancels the favorite for the shop of the tapped image
			// (mLset) of the article at that index. Other modes are ignored. mEventFlg stops the
			// next resume from loading the article's favorite state.
			switch (mode) {
				case 1:
					//登録ボタンタップ時
					mArticleIndex = index;
					mAdapterIndex = mLset;
					mEventFlg = true;
					// Needs news loaded and both indexes in range. The image's shop uid is sent,
					// and the reply redraws the list through mFavoriteArticleHandler.
					favoriteStoreManager.fetchShop(news.get(mArticleIndex).getNewsImageList().get(mAdapterIndex).getShopUid(), mFavoriteArticleHandler);
					break;
				case 2:
					//解除ボタンタップ時
					mArticleIndex = index;
					mAdapterIndex = mLset;
					mEventFlg = true;
					// Cancel sends the same shop uid wrapped in a one-element list to
					// fetchShopList.
					favoriteStoreManager.fetchShopList(Arrays.asList(news.get(mArticleIndex).getNewsImageList().get(mAdapterIndex).getShopUid()), mFavoriteArticleHandler);
						break;
			}
		}
	};

	private void putArticleData() {

		// リサイクラービューの表示
		cardView.setVisibility(View.VISIBLE);
		cardView.setHasFixedSize(true);
		// カードをスクロールした時の挙動を滑らかに変更するコード。
		cardView.setNestedScrollingEnabled(false);
		// リサイクラービューにレイアウトマネージャーを設定
		final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
		layoutManager.setSpanSizeLookup(new NewsSpanSizeLookup());
		cardView.setLayoutManager(layoutManager);
		// The adapter gets the news reference itself, so items appended later show up after
		// notifyDataSetChanged without building a new adapter.
		final MyShopNewsAdapter myShopNewsAdapter =
				new MyShopNewsAdapter(getContext(), this.news, followMessageFlg,
						messageListener, myshopArticleClickListener, myShopFavoriteListener);
		cardView.setAdapter(myShopNewsAdapter);
		if (news != null) {
			// The cast works because GridLayoutManager extends LinearLayoutManager.
			final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) cardView.getLayoutManager();
			// 復元するスクロール位置は先頭20件までに制限する
			if (Integer.valueOf(positionIndex) < 20) {
				linearLayoutManager.scrollToPositionWithOffset(positionIndex, positionOffset);
			} else {
				linearLayoutManager.scrollToPositionWithOffset(19, positionOffset);
			}
			// The first fill leaves size + 1, unlike an append, which leaves the previous size.
			oldDataEndIndex = news.size() + 1;
		}
		cardView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void updateActionBar() {

	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			// Clears this page's MainActivity flag and tells the parent it has not paused for this
			// key. The first resume still reloads, because getTabRefresh returns true for a key
			// not yet set.
			activity.clearFlag(className);
		}

		if (getParentFragment() instanceof MyShopTabFragment) {
			final MyShopTabFragment myShopTab = (MyShopTabFragment) getParentFragment();
			myShopTab.setParentFromOnPause(className, false);
		}
	}

	// api 二回呼び出しエラーチェック
	private void apiErrorCheck() {
		// The first error gives count 1 and no dialog. The second and every later error show the
		// dialog, until onResume resets the count.
		apiErrorCount++;
		if (apiErrorCount >= 2) {
			// アラートダイアログに遷移しエラー表示
			showErrorDialog(getString(R.string.dialog_error_message_971));
		}
	}

	@Override
	public void onMainTabChanged() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting the static position makes a new instance start at the top.
		positionIndex = 0;
		positionOffset = 0;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getParentFragment() instanceof MyShopTabFragment) {
			MyShopTabFragment mytshopFragment = (MyShopTabFragment) getParentFragment();
			// Setting refresh to true makes the next resume on a rebuilt view load the list again.
			mytshopFragment.setTabRefresh(className, true);
		}
	}

	@Override
	public void onPause() {
		// スクロール位置を保存
		linearLayoutManager = (LinearLayoutManager) cardView.getLayoutManager();
		if (linearLayoutManager != null) {
			// Saves the first visible position and the top child's offset from the padding. For
			// example, top -40 with padding 8 gives -48, which putArticleData passes back to
			// scrollToPositionWithOffset.
			positionIndex = linearLayoutManager.findFirstVisibleItemPosition();
			View firstView = cardView.getChildAt(0); // 一番上に表示されているviewを取得
			positionOffset = firstView != null ?
					firstView.getTop() - cardView.getPaddingTop() : 0;
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		MyShopTabFragment mytshopFragment = null;
		boolean tabRefresh = false;
		// Without a MyShopTabFragment parent, tabRefresh stays false and parentFromPause stays
		// true. The reload then depends only on the activity flag and on whether an article was
		// tapped.
		boolean parentFromPause = true;
		final MainActivity activity = (MainActivity) getActivity();
		if (getParentFragment() instanceof MyShopTabFragment) {
			mytshopFragment = (MyShopTabFragment) getParentFragment();
			tabRefresh = mytshopFragment.getTabRefresh(className);
			parentFromPause = mytshopFragment.getParentFromOnPause(className);
		}

		// 子フラグメントをタップした時の処理
		if (mIsArticleDetailsClick && !mEventFlg) {
			favoriteArticleManager = new FavoriteArticleManager(getContext());
			favoriteArticleManager.requestFavoriteArticle(mNews.getArticleNewsId(), mFavoriteArticleHandler);
		}
		
		// A full reload happens when the parent requests a refresh, or when the activity flag for
		// this page is unset, no tap is pending and the parent paused. Coming back from an article
		// with refresh false takes the else branch, so the loaded list is kept.
		if ((mytshopFragment != null && tabRefresh)
		 || (!activity.isFlagSet(className) && !mIsArticleDetailsClick && parentFromPause) ) {

			mujiNewsListManager = new MujiNewsListManager(getContext(), "1");
			// Both callbacks are assigned before favoriteStoreManager.reload, because its success
			// handler calls mujiNewsListManager.reload.
			mujiNewsListManager.callback = mMujiNewsListHandler;

			favoriteStoreManager = new FavoriteStoreLoader(getContext());
			favoriteStoreManager.callback = mFavoriteStoreHandler;

			activity.setOverlayVisible(true);
			// loadFlg false blocks scroll paging until the first page arrives. apiErrorCount
			// restarts so the retry count starts again.
			loadFlg = false;
			apiErrorCount = 0;
			// favoriteStoreから呼んでいるMUJI News一覧を取得するAPIを呼び出す準備

			favoriteStoreManager.reload();
			if (getParentFragment() instanceof MyShopTabFragment) {
				mytshopFragment = (MyShopTabFragment) getParentFragment();
				mytshopFragment.setTabRefresh(className, false);
			}

		} else if (mIsArticleDetailsClick && mytshopFragment != null) {
			// After an article tap, every key in the parent is marked not paused.
			mytshopFragment.setParentFromOnPauseAll(false);
		}
		mIsArticleDetailsClick = false;
		// 次の遷移を待つ
		activity.clearFlag(className);
		if (mytshopFragment != null) {
			mytshopFragment.setParentFromOnPause(className, false);
		}
		super.onResume();
	}

	ResponseHandler mFavoriteArticleHandler = new ResponseHandler() {
		@Override
		public void onSuccess(JSONObject json) {
			// count 0 means not clipped.
			onFavoriteResponse(-1, json.optInt("count", 0) != 0);
		}

		@Override
		public void onFailed(String message) {
			// Failures are only logged, and the list is not redrawn.
			AppUtils.logCaller();
		}

		@Override
		public void onSuccessWithErrorCode(int errorCode) {
			AppUtils.logCaller();
		}

		public void onFavoriteResponse(int newsId, boolean isFavorite) {
			// お気に入り状態を一覧に反映
			cardView.getAdapter().notifyDataSetChanged();
		}
	};

	// Static accessors for the fragment's private state.
	public static FavoriteStoreLoader getFavoriteStoreManager(MyShopTabNewsletterFragment fragment) {
		return fragment.favoriteStoreManager;
	}

	public static MujiNewsListManager getMujiNewsListManager(MyShopTabNewsletterFragment fragment) {
		return fragment.mujiNewsListManager;
	}

	public static List<News> getNews(MyShopTabNewsletterFragment fragment) {
		return fragment.news;
	}

	public static void setNewsList(MyShopTabNewsletterFragment fragment, List newsList) {
		// The raw list is stored as given. An adapter built earlier keeps its old reference until
		// invokePutArticleData builds a new one.
		fragment.news = newsList;
	}

	public static void setNewsItem(MyShopTabNewsletterFragment fragment, News selectedNews) {
		fragment.mNews = selectedNews;
	}

	public static ProgressBar getCardLoading(MyShopTabNewsletterFragment fragment) {
		return fragment.cardLoading;
	}

	public static RecyclerView getCardView(MyShopTabNewsletterFragment fragment) {
		return fragment.cardView;
	}

	public static String getClassName(MyShopTabNewsletterFragment fragment) {
		return fragment.className;
	}

	public static boolean getAddFlag(MyShopTabNewsletterFragment fragment) {
		return fragment.addFlag;
	}

	public static void setAddFlag(MyShopTabNewsletterFragment fragment, boolean addFlag) {
		fragment.addFlag = addFlag;
	}

	public static int getApiErrorCount(MyShopTabNewsletterFragment fragment) {
		return fragment.apiErrorCount;
	}

	public static void setApiErrorCount(MyShopTabNewsletterFragment fragment, int apiErrorCount) {
		fragment.apiErrorCount = apiErrorCount;
	}

	public static void setApiErrorFlg(MyShopTabNewsletterFragment fragment, boolean apiErrorFlg) {
		fragment.apiErrorFlg = apiErrorFlg;
	}

	public static void setFollowMessageFlg(MyShopTabNewsletterFragment fragment, boolean followMessageFlg) {
		fragment.followMessageFlg = followMessageFlg;
	}

	public static void setLoadFlg(MyShopTabNewsletterFragment fragment, boolean loadFlg) {
		fragment.loadFlg = loadFlg;
	}

	public static void setEventFlg(MyShopTabNewsletterFragment fragment, boolean eventFlg) {
		fragment.mEventFlg = eventFlg;
	}

	public static void setArticleDetailsClick(MyShopTabNewsletterFragment fragment) {
		// Can only set the flag to true; the next onResume clears it.
		fragment.mIsArticleDetailsClick = true;
	}

	public static int getArticleIndex(MyShopTabNewsletterFragment fragment) {
		return fragment.mArticleIndex;
	}

	public static void setArticleIndex(MyShopTabNewsletterFragment fragment, int articleIndex) {
		fragment.mArticleIndex = articleIndex;
	}

	public static int getAdapterIndex(MyShopTabNewsletterFragment fragment) {
		return fragment.mAdapterIndex;
	}

	public static void setAdapterIndex(MyShopTabNewsletterFragment fragment, int adapterIndex) {
		fragment.mAdapterIndex = adapterIndex;
	}

	public static int getOldDataEndIndex(MyShopTabNewsletterFragment fragment) {
		return fragment.oldDataEndIndex;
	}

	public static void setOldDataEndIndex(MyShopTabNewsletterFragment fragment, int oldDataEndIndex) {
		fragment.oldDataEndIndex = oldDataEndIndex;
	}

	public static void invokeApiErrorCheck(MyShopTabNewsletterFragment fragment) {
		fragment.apiErrorCheck();
	}

	public static void invokePutArticleData(MyShopTabNewsletterFragment fragment) {
		fragment.putArticleData();
	}
}
