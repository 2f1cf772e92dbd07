/*
 * Drives a shop newsletter tab fragment through three roles chosen by mode. Mode 0 turns the
 * favorite store result into the fragment's shop code list and load flag, and then always starts
 * the news list load. Mode 1 publishes the news list, either appending a page or rebuilding the
 * cards. The remaining modes read a count response that sets the clip status of one card. That
 * count path uses the article and adapter indexes that onNewsLiked stores on the fragment, so the
 * card tap must come before the response. All shared state lives on the fragment and is reached
 * through its static accessors.
 */
package net.velnebex.passport.android.view.fragment.myshop;

import app.support2.AnalyticsTracker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.dispatch.LoadCallback;
import app.dispatch.ResponseHandler;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements ResponseHandler, whose failure and error-code callbacks only log.
 */
public final class ShopNewsletterCallback implements LoadCallback, DismissCallback, NewsActionListener, ClickCallback,
        ResponseHandler {

    // Mode 0 handles the favorite store load, mode 1 the news list load,
    // any other mode the count response; mode 2 opens the shop search on action.
    private static final int FAVORITE_STORES = 0;
    private static final int NEWS_DETAILS = 1;
    /**
     * Only this mode opens the search screen from onAction, and the other modes take the tab
     * refresh path there.
     */
    private static final int REQUEST_SERVER = 2;

    /**
     * Every callback switches on this value, so one instance keeps a single role for its whole
     * life.
     */
    public final int mode;
    /**
     * The store list, shop codes, news list, paging indexes and tapped card indexes are all kept
     * on this fragment.
     */
    public final MyShopTabShopNewsletterFragment fragment;

    public ShopNewsletterCallback(MyShopTabShopNewsletterFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onAction() {

        switch (mode) {
            case REQUEST_SERVER:

                Intent intent = new Intent(fragment.getActivity(), ModalActivity.class);
                intent.putExtra("fragmentClass", ShopSearchFragment.class);
                // The search result returns to the fragment's onActivityResult under request code
                // 110.
                fragment.startActivityForResult(intent, 110);
                break;
            default:

                // A parent of any other type, or none, leaves the refresh flags untouched.
                if(fragment.getParentFragment() instanceof MyShopTabFragment) {
                    MyShopTabFragment parentFragment = (MyShopTabFragment)fragment.getParentFragment();
                    parentFragment.setTabRefreshAll(true);
                    parentFragment.setTabRefresh(MyShopTabShopNewsletterFragment.getClassName(fragment), false);
                }
                break;
        }
    }

    @Override
    public void onNewsLiked(News newsItem, boolean eventFlg, int articleIndex, int adapterIndex) {

        if( !TextUtils.isEmpty(newsItem.getId()) && !TextUtils.isEmpty(newsItem.getIssueDate())) {

            // Needs an issue date of at least eight characters; an issue date "ABCDEFGHIJ" with id
            // "42" yields "CDEFGH_42".
            final String pageValueNumber = newsItem.getIssueDate().substring(2, 8) + "_" + newsItem.getId();

            final ContextData contextData = new ContextData();
            contextData.setPageValue(pageValueNumber);
            String eventName = fragment.getString(2131821202);
            contextData.setEventName(eventName);
            AnalyticsTracker.create(fragment.getContext()).trackPage(fragment.getActivity(), fragment.getString(2131821422) + newsItem.getTitle(), contextData);
        }

        // The tapped item and both indexes are stored before the details click, because the count
        // response in onSuccess later reads articleIndex and adapterIndex to find the card to
        // update.
        MyShopTabShopNewsletterFragment.setNewsItem(fragment, newsItem);
        MyShopTabShopNewsletterFragment.setEventFlg(fragment, eventFlg);
        MyShopTabShopNewsletterFragment.setArticleIndex(fragment, articleIndex);
        MyShopTabShopNewsletterFragment.setAdapterIndex(fragment, adapterIndex);
        MyShopTabShopNewsletterFragment.setArticleDetailsClick(fragment);

    }


    /**
     * A failed request is only logged, so no clip status, flag or view changes.
     */
    @Override
    public void onFailed(final String errorMessage) {
        AppUtils.logCaller();
    }

    /**
     * An error code is also only logged.
     */
    @Override
    public void onSuccessWithErrorCode(final int errorCode) {
        AppUtils.logCaller();
    }

    @Override
    public void onCancel() {

        switch (mode) {
            case FAVORITE_STORES:
                // Copies the cached stores onto the fragment, where the branches below read them.
                AppUtils.logCaller();
                // ここでちゃんとサーバーから値が取れなければフラグをfalseにする
                MyShopTabShopNewsletterFragment.setFavoriteStores(fragment,MyShopTabShopNewsletterFragment.getFavoriteStoreManager(fragment).getCachedStores());

                if (MyShopTabShopNewsletterFragment.getFavoriteStores(fragment) == null) {

                    // A null store list clears both lists through the fragment's clear helper and
                    // leaves the load flag false.
                    MyShopTabShopNewsletterFragment.getShopCdList(fragment).clear();
                    MyShopTabShopNewsletterFragment.clearNearByInfoDigestList(fragment);
                    MyShopTabShopNewsletterFragment.setLoadFlg(fragment,false);
                }
                else {

                    // An empty but present list is the only case in this method that sets the load
                    // flag to true.
                    if (MyShopTabShopNewsletterFragment.getFavoriteStores(fragment).size() == 0) {

                        MyShopTabShopNewsletterFragment.getShopCdList(fragment).clear();

                        MyShopTabShopNewsletterFragment.getNearByInfoDigestList(fragment).clear();
                        MyShopTabShopNewsletterFragment.setLoadFlg(fragment,true);

                    }
                    else {

                        // The shop code list is cleared before it is refilled, so codes from an
                        // earlier load are not kept twice.
                        MyShopTabShopNewsletterFragment.getShopCdList(fragment).clear();

                        for (FavoriteStore store : MyShopTabShopNewsletterFragment.getFavoriteStores(fragment)) {

                            // Adds one shop code per favorite store, in store order, including any
                            // repeated codes.
                            MyShopTabShopNewsletterFragment.getShopCdList(fragment).add(store.getShopCode());
                        }

                        MyShopTabShopNewsletterFragment.setLoadFlg(fragment,false);
                    }
                }
                // The news list load follows every store outcome.
                MyShopTabShopNewsletterFragment.getMujiNewsListManager(fragment).load();
                break;

            default:
                // Modes 1 and 2 both land here, so a cancelled count request is handled like a
                // failed news load.
                AppUtils.logCaller();

                MyShopTabShopNewsletterFragment.setApiErrorFlg(fragment,true);
                MyShopTabShopNewsletterFragment.getCardLoading(fragment).setVisibility(View.GONE);
                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);
                MyShopTabShopNewsletterFragment.setNews(fragment,MyShopTabShopNewsletterFragment.getMujiNewsListManager(fragment).getStoredList());
                // Unlike the event tab, the error check runs even when a stored list exists, and
                // the list is not filtered.
                MyShopTabShopNewsletterFragment.invokeApiErrorCheck(fragment);

                MyShopTabShopNewsletterFragment.invokePutArticleData(fragment);
                break;
        }
    }

    @Override
    public void onLoaded(ServerListLoader loader) {
        switch (mode) {
            case FAVORITE_STORES:
                // Repeats onCancel step for step, so a loaded callback and a cancel give the same
                // result in every mode.
                AppUtils.logCaller();
                // ここでちゃんとサーバーから値が取れなければフラグをfalseにする
                MyShopTabShopNewsletterFragment.setFavoriteStores(fragment, MyShopTabShopNewsletterFragment.getFavoriteStoreManager(fragment).getCachedStores());

                if (MyShopTabShopNewsletterFragment.getFavoriteStores(fragment) == null) {

                    MyShopTabShopNewsletterFragment.getShopCdList(fragment).clear();
                    MyShopTabShopNewsletterFragment.clearNearByInfoDigestList(fragment);
                    MyShopTabShopNewsletterFragment.setLoadFlg(fragment,false);
                }
                else {

                    if (MyShopTabShopNewsletterFragment.getFavoriteStores(fragment).size() == 0) {

                        MyShopTabShopNewsletterFragment.getShopCdList(fragment).clear();

                        MyShopTabShopNewsletterFragment.getNearByInfoDigestList(fragment).clear();
                        MyShopTabShopNewsletterFragment.setLoadFlg(fragment,true);

                    }
                    else {

                        MyShopTabShopNewsletterFragment.getShopCdList(fragment).clear();

                        for (FavoriteStore store : MyShopTabShopNewsletterFragment.getFavoriteStores(fragment)) {

                            MyShopTabShopNewsletterFragment.getShopCdList(fragment).add(store.getShopCode());
                        }

                        MyShopTabShopNewsletterFragment.setLoadFlg(fragment,false);
                    }
                }
                MyShopTabShopNewsletterFragment.getMujiNewsListManager(fragment).load();
                break;

            default:
                AppUtils.logCaller();

                MyShopTabShopNewsletterFragment.setApiErrorFlg(fragment,true);
                MyShopTabShopNewsletterFragment.getCardLoading(fragment).setVisibility(View.GONE);
                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);
                MyShopTabShopNewsletterFragment.setNews(fragment,MyShopTabShopNewsletterFragment.getMujiNewsListManager(fragment).getStoredList());
                MyShopTabShopNewsletterFragment.invokeApiErrorCheck(fragment);
                MyShopTabShopNewsletterFragment.invokePutArticleData(fragment);
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject json) {

        switch (mode) {
            case FAVORITE_STORES:
                AppUtils.logCaller();

                // Takes the manager's items rather than the cached stores.
                MyShopTabShopNewsletterFragment.setFavoriteStores(fragment,MyShopTabShopNewsletterFragment.getFavoriteStoreManager(fragment).items);

                // Null and empty are handled alike here, both setting the load flag true, while
                // the cancel path sets it false for null.
                if (MyShopTabShopNewsletterFragment.getFavoriteStores(fragment) == null || MyShopTabShopNewsletterFragment.getFavoriteStores(fragment).size() == 0) {

                    MyShopTabShopNewsletterFragment.getShopCdList(fragment).clear();
                    MyShopTabShopNewsletterFragment.getNearByInfoDigestList(fragment).clear();
                    MyShopTabShopNewsletterFragment.setLoadFlg(fragment, true);
                    MyShopTabShopNewsletterFragment.getMujiNewsListManager(fragment).load();
                }
                else {

                    MyShopTabShopNewsletterFragment.getShopCdList(fragment).clear();

                    for (FavoriteStore store : MyShopTabShopNewsletterFragment.getFavoriteStores(fragment)) {
                        MyShopTabShopNewsletterFragment.getShopCdList(fragment).add(store.getShopCode());
                    }

                    MyShopTabShopNewsletterFragment.setLoadFlg(fragment,false);
                    MyShopTabShopNewsletterFragment.getMujiNewsListManager(fragment).load();
                }
                break;

            // Although this label comes before NEWS_DETAILS, Java matches the mode 1 label first,
            // so only modes other than 0 and 1 reach here, and the break below stops it from
            // falling into the next case.
            default:
                AppUtils.logCaller();

                // A response without an integer count is logged and the method returns, so no card
                // changes.
                int resultCode = 0;
                try {
                    resultCode = json.getInt("count");
                } catch (final JSONException e) {
                    AppUtils.logException(e);
                    return;
                }

                // Zero marks the card as not clipped, and any other count, negative included,
                // marks it clipped.
                if (resultCode == 0) {

                    // Needs articleIndex to be inside the current news list, or get throws.
                    MyShopTabShopNewsletterFragment.getNews(fragment).get(MyShopTabShopNewsletterFragment.getArticleIndex(fragment)).setClipStatus(false);
                    // Refreshes just the one row at the stored adapter position, which can differ
                    // from the list index.
                    MyShopTabShopNewsletterFragment.getCardView(fragment).getAdapter().notifyItemChanged(MyShopTabShopNewsletterFragment.getAdapterIndex(fragment));

                }
                else {

                    MyShopTabShopNewsletterFragment.getNews(fragment).get(MyShopTabShopNewsletterFragment.getArticleIndex(fragment)).setClipStatus(true);
                    MyShopTabShopNewsletterFragment.getCardView(fragment).getAdapter().notifyItemChanged(MyShopTabShopNewsletterFragment.getAdapterIndex(fragment));

                }

                break;

            case NEWS_DETAILS:

                AppUtils.logCaller();
                MyShopTabShopNewsletterFragment.setApiErrorFlg(fragment,false);
                // The list is stored as the manager returns it, with no event filtering.
                MyShopTabShopNewsletterFragment.setNews(fragment,MyShopTabShopNewsletterFragment.getMujiNewsListManager(fragment).getList());
                MyShopTabShopNewsletterFragment.getCardLoading(fragment).setVisibility(View.GONE);
                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);

                if (MyShopTabShopNewsletterFragment.getAddFlag(fragment)) {

                    ArrayList<News> addData = new ArrayList<>();

                    int itemIndex = 0;

                    // A non-empty nearby digest list adds a second leading row, so the offset
                    // between adapter position and list index is 2, otherwise 1.
                    if (MyShopTabShopNewsletterFragment.getNearByInfoDigestList(fragment) != null && MyShopTabShopNewsletterFragment.getNearByInfoDigestList(fragment).size() > 0) {
                        itemIndex = MyShopTabShopNewsletterFragment.getOldDataEndIndex(fragment) - 2;
                    } else {
                        // With no digest rows, an end index of 11 and 20 items now loaded, items
                        // 10 to 19 are copied and 10 rows are inserted at position 11.
                        itemIndex = MyShopTabShopNewsletterFragment.getOldDataEndIndex(fragment) - 1;
                    }

                    //INFO: 追加分のデータ取得
                   for (int i = itemIndex; i < MyShopTabShopNewsletterFragment.getNews(fragment).size(); i++) {
                       addData.add(MyShopTabShopNewsletterFragment.getNews(fragment).get(i));
                   }

                    //　アダプターへ追加
                    MyShopTabShopNewsletterFragment.getCardView(fragment).getAdapter().notifyItemRangeInserted(MyShopTabShopNewsletterFragment.getOldDataEndIndex(fragment), addData.size());

                    //　追加分開始位置に現在のリスト数を保存
                    if (MyShopTabShopNewsletterFragment.getNearByInfoDigestList(fragment) != null && MyShopTabShopNewsletterFragment.getNearByInfoDigestList(fragment).size() != 0) {

                        // With digest rows, 20 items give a new end index of 22, keeping the
                        // offset of 2 used when the start index was computed.
                        MyShopTabShopNewsletterFragment.setOldDataEndIndex(fragment, MyShopTabShopNewsletterFragment.getNews(fragment).size() + 2);
                    }
                    else {

                        MyShopTabShopNewsletterFragment.setOldDataEndIndex(fragment, MyShopTabShopNewsletterFragment.getNews(fragment).size() + 1);
                    }

                    // Clearing the add flag sends the next non-paging success to a full rebuild.
                    MyShopTabShopNewsletterFragment.setAddFlag(fragment, false);
                    MyShopTabShopNewsletterFragment.setFollowMessageFlg(fragment, false);
                }
                else {

                    // Without the add flag, the whole article list is pushed to the cards again.
                    MyShopTabShopNewsletterFragment.invokePutArticleData(fragment);
                }
                break;
        }
    }
}
