/*
 * Keeps a shop-event tab fragment in step with two server loads and with taps on its news cards.
 * Each instance is bound to the fragment and to one fixed mode, and every callback switches on
 * that mode. Mode 0 ends the favorite store load by setting the fragment's load flag and then
 * always starting the news list load. The news list modes publish the fresh or stored list, hide
 * the loading views and either append a page to the card adapter or rebuild it. All reads and
 * writes go through static accessors on the fragment class, so the fragment owns the state.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import app.support2.AnalyticsTracker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;

import java.util.ArrayList;

import net.velnebex.passport.android.MainActivity;
import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.model.FavoriteStore;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.adapter.myshop.ClickCallback;
import net.velnebex.passport.android.view.adapter.myshop.DismissCallback;
import net.velnebex.passport.android.view.adapter.myshop.NewsActionListener;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;

import org.json.JSONObject;

/**
 * One object serves as load, dismiss, action and click listener, so whichever interface calls it,
 * the reaction still depends only on the mode it was built with.
 */
public final class ShopEventCallback implements LoadCallback, DismissCallback, NewsActionListener, ClickCallback {

    // Mode 0 handles the favorite store load, any other mode the news list load;
    // mode 2 opens the shop search on action.
    private static final int MUJI_NEWS_DETAILS = 0;
    /**
     * Only this mode opens the search screen from onAction, and every other mode, 0 included,
     * takes the tab refresh path there.
     */
    private static final int MUJI_NEWS_ACTION = 2;

    /**
     * Fixed at construction, so an instance never changes role, and a second role needs a second
     * instance.
     */
    public final int mode;
    /**
     * Passed to every static accessor below, so the loaded lists, flags and indexes live on this
     * fragment and not here.
     */
    public final MyShopTabShopEventFragment fragment;

    public ShopEventCallback(MyShopTabShopEventFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onAction() {

        switch (mode) {
            case MUJI_NEWS_ACTION:

                // The result of the search screen comes back through the fragment's
                // onActivityResult with request code 110, so that code must match the one the
                // fragment checks.
                Intent intent = new Intent(fragment.getActivity(), ModalActivity.class);
                intent.putExtra("fragmentClass", ShopSearchFragment.class);
                fragment.startActivityForResult(intent, 110);
                break;
            default:

                // Does nothing when the fragment has no parent or its parent is another type,
                // because instanceof is false for null.
                if(fragment.getParentFragment() instanceof MyShopTabFragment) {
                    MyShopTabFragment parentFragment = (MyShopTabFragment)fragment.getParentFragment();
                    // Flags every tab for refresh, then clears the flag for this fragment's own
                    // tab, so the second call must come after the first.
                    parentFragment.setTabRefreshAll(true);
                    parentFragment.setTabRefresh(MyShopTabShopEventFragment.getClassName(fragment), false);
                }
                break;
        }
    }

    @Override
    public void onNewsLiked(News newsItem, boolean eventFlg, int articleIndex, int adapterIndex) {

        // Tracking needs both an id and an issue date, but the details click below still runs
        // without them.
        if( !TextUtils.isEmpty(newsItem.getId()) && !TextUtils.isEmpty(newsItem.getIssueDate())) {

            // The issue date needs at least eight characters or substring throws; an issue date
            // "ABCDEFGHIJ" with id "42" gives the page value "CDEFGH_42".
            final String pageValueNumber = newsItem.getIssueDate().substring(2, 8) + "_" + newsItem.getId();

            final ContextData contextData = new ContextData();
            contextData.setPageValue(pageValueNumber);
            String eventName = fragment.getString(2131821202);
            contextData.setEventName(eventName);
            // The page name is a string resource with the article title appended.
            AnalyticsTracker.create(fragment.getContext()).trackPage(fragment.getActivity(), fragment.getString(2131821422) + newsItem.getTitle(), contextData);
        }

        // Runs whether or not the tap was tracked.
        MyShopTabShopEventFragment.setArticleDetailsClick(this.fragment);
    }

    @Override
    public void onCancel() {
        switch (mode) {
            case MUJI_NEWS_DETAILS:
                // The load flag ends up true only for a cached list that exists and is empty.
                AppUtils.logCaller();
                // ここでちゃんとサーバーから値が取れなければフラグをfalseにする
                ArrayList<FavoriteStore> favoriteStores = MyShopTabShopEventFragment.getFavoriteStoreManager(fragment).getCachedStores();

                if (favoriteStores != null) {

                    if (favoriteStores.size() == 0) {
                        MyShopTabShopEventFragment.setLoadFlg(fragment,true);
                    }
                    else {
                        MyShopTabShopEventFragment.setLoadFlg(fragment,false);
                    }
                }
                else {

                    // A null cache counts as a failed fetch, so the error count rises by one and
                    // the flag stays false.
                    MyShopTabShopEventFragment.setLoadFlg(fragment, false);
                    MyShopTabShopEventFragment.setApiErrorCount(fragment,MyShopTabShopEventFragment.getApiErrorCount(fragment) + 1);
                }
                // The news list load is started whatever the store outcome, so the news list
                // always follows the store load.
                MyShopTabShopEventFragment.getMujiNewsListManager(fragment).load();
                break;

            default:
                AppUtils.logCaller();

                // In a news list mode a cancel counts as an API error, even though stored data may
                // still be shown.
                MyShopTabShopEventFragment.setApiErrorFlg(fragment,true);
                MyShopTabShopEventFragment.getCardLoading(fragment).setVisibility(View.GONE);
                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);
                // Falls back to the list the manager kept from before, which may be null.
                MyShopTabShopEventFragment.setNews(fragment,MyShopTabShopEventFragment.getMujiNewsListManager(fragment).getStoredList());

                if(MyShopTabShopEventFragment.getNews(fragment) == null) {
                    MyShopTabShopEventFragment.invokeApiErrorCheck(fragment);
                }
                else {
                    // Only a non-null list goes through removeEvent, so the null case goes to the
                    // error check unfiltered.
                    MyShopTabShopEventFragment.setNews(fragment,fragment.removeEvent(MyShopTabShopEventFragment.getNews(fragment)));
                }
                MyShopTabShopEventFragment.invokePutArticleData(fragment);
                break;
        }
    }

    @Override
    public void onLoaded(ServerListLoader loader) {
        switch (mode) {
            case MUJI_NEWS_DETAILS:
                // Same steps as onCancel in both modes, so a loaded callback and a cancel leave
                // the fragment in the same state, error flag included.
                AppUtils.logCaller();
                // ここでちゃんとサーバーから値が取れなければフラグをfalseにする

                ArrayList<FavoriteStore> favoriteStores = MyShopTabShopEventFragment.getFavoriteStoreManager(fragment).getCachedStores();

                if (favoriteStores != null) {

                    if (favoriteStores.size() == 0) {
                        MyShopTabShopEventFragment.setLoadFlg(fragment,true);
                    }
                    else {
                        MyShopTabShopEventFragment.setLoadFlg(fragment,false);
                    }
                }
                else {

                    MyShopTabShopEventFragment.setLoadFlg(fragment, false);
                    MyShopTabShopEventFragment.setApiErrorCount(fragment,MyShopTabShopEventFragment.getApiErrorCount(fragment) + 1);
                }
                MyShopTabShopEventFragment.getMujiNewsListManager(fragment).load();
                break;

            default:
                AppUtils.logCaller();

                MyShopTabShopEventFragment.setApiErrorFlg(fragment,true);
                MyShopTabShopEventFragment.getCardLoading(fragment).setVisibility(View.GONE);
                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);
                MyShopTabShopEventFragment.setNews(fragment,MyShopTabShopEventFragment.getMujiNewsListManager(fragment).getStoredList());

                if(MyShopTabShopEventFragment.getNews(fragment) == null) {
                    MyShopTabShopEventFragment.invokeApiErrorCheck(fragment);
                }
                else {
                    MyShopTabShopEventFragment.setNews(fragment,fragment.removeEvent(MyShopTabShopEventFragment.getNews(fragment)));
                }
                MyShopTabShopEventFragment.invokePutArticleData(fragment);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject json) {

        switch (mode) {
            case MUJI_NEWS_DETAILS:
                AppUtils.logCaller();

                // Reads the manager's items, not the cached stores used by onCancel and onLoaded.
                ArrayList<FavoriteStore> favoriteStores = MyShopTabShopEventFragment.getFavoriteStoreManager(fragment).items;
                // Here null counts the same as empty and sets the flag true, while onCancel and
                // onLoaded set it false for null and raise the error count.
                boolean isEmpty = (favoriteStores == null || favoriteStores.size() == 0);

                MyShopTabShopEventFragment.setLoadFlg(fragment,isEmpty);
                MyShopTabShopEventFragment.getMujiNewsListManager(fragment).load();
                break;

            default:
                AppUtils.logCaller();

                MyShopTabShopEventFragment.setApiErrorFlg(fragment,false);
                // The freshly loaded list goes through removeEvent before it is stored.
                MyShopTabShopEventFragment.setNews(fragment, fragment.removeEvent(MyShopTabShopEventFragment.getMujiNewsListManager(fragment).getList()));
                MyShopTabShopEventFragment.getCardLoading(fragment).setVisibility(View.GONE);

                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);

                // With the add flag set, only the new page is announced to the adapter, and no
                // full rebuild is made.
                if (MyShopTabShopEventFragment.getAddFlag(fragment)) {

                    ArrayList<News> addData = new ArrayList<>();

                    // Adapter positions run one ahead of list indexes: with an end index of 11 and
                    // 20 items now loaded, items 10 to 19 are copied, 10 rows are inserted at
                    // position 11, and the end index becomes 21.
                    final int itemIndex = MyShopTabShopEventFragment.getOldDataEndIndex(fragment) - 1;

                    //INFO: 追加分のデータ取得
                    for (int i = itemIndex; i < MyShopTabShopEventFragment.getNews(fragment).size(); i++) {
                        addData.add(MyShopTabShopEventFragment.getNews(fragment).get(i));
                    }

                    //　アダプターへ追加
                    MyShopTabShopEventFragment.getCardView(fragment).getAdapter().notifyItemRangeInserted(MyShopTabShopEventFragment.getOldDataEndIndex(fragment), addData.size());

                    //　追加分開始位置に現在のリスト数を保存
                    MyShopTabShopEventFragment.setOldDataEndIndex(fragment, MyShopTabShopEventFragment.getNews(fragment).size() + 1);
                    // Clearing the flags here means the next success that is not a paging load
                    // rebuilds the cards through invokePutArticleData.
                    MyShopTabShopEventFragment.setAddFlag(fragment, false);
                    MyShopTabShopEventFragment.setFollowMessageFlg(fragment,false);
                }
                else {

                    // Not a paging load, so the whole article list is pushed to the view again.
                    MyShopTabShopEventFragment.invokePutArticleData(fragment);
                }
                break;
        }
    }
}
