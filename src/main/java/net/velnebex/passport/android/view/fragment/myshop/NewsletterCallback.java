/*
 * Serves one newsletter tab fragment as its load callback, response handler and click and action
 * listener, with callbackType picking the branch each handler runs. For type 0, once the
 * favourite-store request ends, it sets whether the follow message shows and starts the news list
 * load. For type 1, a successful news load stores the list, hides the loading views, and either
 * announces an appended page to the adapter or lays out the articles; onLoaded and onCancel
 * instead set the API-error flag and fall back to the stored list. Other types handle the
 * clip-count response for the article picked in onNewsLiked, whose indexes are kept in the
 * fragment. All shared state lives in the fragment and is reached through its static accessors.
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
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.model.adobeAnalytics.ContextData;
import net.velnebex.passport.android.view.adapter.myshop.ClickCallback;
import net.velnebex.passport.android.view.adapter.myshop.DismissCallback;
import net.velnebex.passport.android.view.adapter.myshop.NewsActionListener;
import net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchFragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewsletterCallback implements LoadCallback, DismissCallback, NewsActionListener, ClickCallback, ResponseHandler {
    /**
     * Selects the branch in each handler: the shown switches name 0 and 1, and onAction names 2;
     * any other value takes the default branch.
     */
    public final int callbackType;
    public final MyShopTabNewsletterFragment fragment;

    public NewsletterCallback(MyShopTabNewsletterFragment fragment, int callbackType) {
        this.callbackType = callbackType;
        this.fragment = fragment;
    }

    @Override // app.dispatch.ResponseHandler
    public void onFailed(String message) {
        switch (this.callbackType) {
            case 0:
                AppUtils.logCaller();
                return;
            case 1:
                AppUtils.logCaller();
                return;
            default:
                AppUtils.logCaller();
                return;
        }
    }

    @Override // app.dispatch.ResponseHandler
    public void onSuccess(JSONObject response) {
        switch (this.callbackType) {
            case 0:
                AppUtils.logCaller();
                ArrayList stores = MyShopTabNewsletterFragment.getFavoriteStoreManager(this.fragment).items;
                MyShopTabNewsletterFragment myShopTabNewsletterFragment = this.fragment;
                // A null or empty store list shows the follow message; the news load is started
                // either way.
                if (stores == null || stores.size() == 0) {
                    MyShopTabNewsletterFragment.setFollowMessageFlg(myShopTabNewsletterFragment, true);
                } else {
                    MyShopTabNewsletterFragment.setFollowMessageFlg(myShopTabNewsletterFragment, false);
                }
                MyShopTabNewsletterFragment.getMujiNewsListManager(myShopTabNewsletterFragment).load();
                return;
            case 1:
                AppUtils.logCaller();
                MyShopTabNewsletterFragment.setApiErrorFlg(this.fragment, false);
                MyShopTabNewsletterFragment.setNewsList(this.fragment, MyShopTabNewsletterFragment.getMujiNewsListManager(this.fragment).getList());
                MyShopTabNewsletterFragment.getCardLoading(this.fragment).setVisibility(View.GONE);
                ((MainActivity) this.fragment.getActivity()).setOverlayVisible(false);
                // An appended page is announced only as a range insertion. Example:
                // oldDataEndIndex=11 and 20 news items copy indexes 10-19 (10 items), call
                // notifyItemRangeInserted(11, 10), and set oldDataEndIndex to 21.
                if (MyShopTabNewsletterFragment.getAddFlag(this.fragment)) {
                    ArrayList arrayList = new ArrayList();
                    for (int oldDataEndIndex = MyShopTabNewsletterFragment.getOldDataEndIndex(this.fragment) - 1; oldDataEndIndex < MyShopTabNewsletterFragment.getNews(this.fragment).size(); oldDataEndIndex++) {
                        arrayList.add(MyShopTabNewsletterFragment.getNews(this.fragment).get(oldDataEndIndex));
                    }
                    MyShopTabNewsletterFragment.getCardView(this.fragment).getAdapter().notifyItemRangeInserted(MyShopTabNewsletterFragment.getOldDataEndIndex(this.fragment), arrayList.size());
                    MyShopTabNewsletterFragment.setOldDataEndIndex(this.fragment, MyShopTabNewsletterFragment.getNews(this.fragment).size() + 1);
                    // Both the add flag and the load flag are cleared before returning, and
                    // invokePutArticleData is skipped for an appended page.
                    MyShopTabNewsletterFragment.setAddFlag(this.fragment, false);
                    MyShopTabNewsletterFragment.setLoadFlg(this.fragment, false);
                    return;
                }
                MyShopTabNewsletterFragment.invokePutArticleData(this.fragment);
                return;
            default:
                AppUtils.logCaller();
                try {
                    // A count of 0 marks the article as not clipped and any other count marks it
                    // clipped. The item is read at articleIndex but refreshed at adapterIndex,
                    // both stored by onNewsLiked. A missing count throws JSONException, which is
                    // logged and leaves the views unchanged.
                    int count = response.getInt("count");
                    if (count == 0) {
                        MyShopTabNewsletterFragment.getNews(this.fragment).get(MyShopTabNewsletterFragment.getArticleIndex(this.fragment)).setClipStatus(false);
                        MyShopTabNewsletterFragment.getCardView(this.fragment).getAdapter().notifyItemChanged(MyShopTabNewsletterFragment.getAdapterIndex(this.fragment));
                    } else {
                        MyShopTabNewsletterFragment.getNews(this.fragment).get(MyShopTabNewsletterFragment.getArticleIndex(this.fragment)).setClipStatus(true);
                        MyShopTabNewsletterFragment.getCardView(this.fragment).getAdapter().notifyItemChanged(MyShopTabNewsletterFragment.getAdapterIndex(this.fragment));
                    }
                    return;
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    return;
                }
        }
    }

    @Override // app.dispatch.ResponseHandler
    public void onSuccessWithErrorCode(int errorCode) {
        switch (this.callbackType) {
            case 0:
                AppUtils.logCaller();
                return;
            case 1:
                AppUtils.logCaller();
                return;
            default:
                AppUtils.logCaller();
                return;
        }
    }

    @Override // app.dispatch.LoadCallback
    public void onLoaded(ServerListLoader serverListLoader) {
        switch (this.callbackType) {
            case 0:
                AppUtils.logCaller();
                ArrayList stores = MyShopTabNewsletterFragment.getFavoriteStoreManager(this.fragment).getCachedStores();
                MyShopTabNewsletterFragment myShopTabNewsletterFragment = this.fragment;
                // Unlike onSuccess, a null cached list hides the follow message and adds 1 to the
                // API error count, while an empty list shows it.
                if (stores != null) {
                    MyShopTabNewsletterFragment.setFollowMessageFlg(myShopTabNewsletterFragment, stores.size() == 0);
                } else {
                    MyShopTabNewsletterFragment.setFollowMessageFlg(myShopTabNewsletterFragment, false);
                    MyShopTabNewsletterFragment.setApiErrorCount(this.fragment, MyShopTabNewsletterFragment.getApiErrorCount(myShopTabNewsletterFragment) + 1);
                }
                MyShopTabNewsletterFragment.getMujiNewsListManager(this.fragment).load();
                return;
            default:
                AppUtils.logCaller();
                // The error flag is set and the loading views are hidden before the stored list is
                // put in place. invokeApiErrorCheck runs only when no stored list exists, and the
                // articles are laid out in both cases.
                MyShopTabNewsletterFragment.setApiErrorFlg(this.fragment, true);
                MyShopTabNewsletterFragment.getCardLoading(this.fragment).setVisibility(View.GONE);
                ((MainActivity) this.fragment.getActivity()).setOverlayVisible(false);
                MyShopTabNewsletterFragment.setNewsList(this.fragment, MyShopTabNewsletterFragment.getMujiNewsListManager(this.fragment).getStoredList());
                if (MyShopTabNewsletterFragment.getNews(this.fragment) == null) {
                    MyShopTabNewsletterFragment.invokeApiErrorCheck(this.fragment);
                }
                MyShopTabNewsletterFragment.invokePutArticleData(this.fragment);
                return;
        }
    }

    @Override // app.dispatch.LoadCallback
    public void onCancel() {
        switch (this.callbackType) {
            case 0:
                AppUtils.logCaller();
                ArrayList stores = MyShopTabNewsletterFragment.getFavoriteStoreManager(this.fragment).getCachedStores();
                MyShopTabNewsletterFragment myShopTabNewsletterFragment = this.fragment;
                if (stores != null) {
                    MyShopTabNewsletterFragment.setFollowMessageFlg(myShopTabNewsletterFragment, stores.size() == 0);
                } else {
                    MyShopTabNewsletterFragment.setFollowMessageFlg(myShopTabNewsletterFragment, false);
                    MyShopTabNewsletterFragment.setApiErrorCount(this.fragment, MyShopTabNewsletterFragment.getApiErrorCount(myShopTabNewsletterFragment) + 1);
                }
                MyShopTabNewsletterFragment.getMujiNewsListManager(this.fragment).load();
                return;
            default:
                AppUtils.logCaller();
                MyShopTabNewsletterFragment.setApiErrorFlg(this.fragment, true);
                MyShopTabNewsletterFragment.getCardLoading(this.fragment).setVisibility(View.GONE);
                ((MainActivity) this.fragment.getActivity()).setOverlayVisible(false);
                MyShopTabNewsletterFragment.setNewsList(this.fragment, MyShopTabNewsletterFragment.getMujiNewsListManager(this.fragment).getStoredList());
                if (MyShopTabNewsletterFragment.getNews(this.fragment) == null) {
                    MyShopTabNewsletterFragment.invokeApiErrorCheck(this.fragment);
                }
                MyShopTabNewsletterFragment.invokePutArticleData(this.fragment);
                return;
        }
    }

    @Override // net.velnebex.passport.android.view.adapter.myshop.ClickCallback
    public void onNewsLiked(News news, boolean isEvent, int articleIndex, int adapterIndex) {
        // Tracking runs only when both id and issue date are non-empty. The article id is
        // characters 2 to 7 of the issue date, an underscore and the id: issue date "ab123456cd"
        // with id "77" gives "123456_77".
        if (!TextUtils.isEmpty(news.getId()) && !TextUtils.isEmpty(news.getIssueDate())) {
            ContextData contextData = new ContextData();
            contextData.setArticleId(news.getIssueDate().substring(2, 8) + "_" + news.getId());
            contextData.setCategory(this.fragment.getString(R.string.activity_main_analytics_tag));
            AnalyticsTracker.create(this.fragment.getContext()).trackPage(this.fragment.getActivity(), this.fragment.getString(R.string.analytics_title_myshop_newsletter_click) + news.getTitle(), contextData);
        }
        // The item, event flag and both indexes are stored before setArticleDetailsClick runs, and
        // the clip-count branch of onSuccess later reads these same indexes.
        MyShopTabNewsletterFragment.setNewsItem(this.fragment, news);
        MyShopTabNewsletterFragment.setEventFlg(this.fragment, isEvent);
        MyShopTabNewsletterFragment.setArticleIndex(this.fragment, articleIndex);
        MyShopTabNewsletterFragment.setAdapterIndex(this.fragment, adapterIndex);
        MyShopTabNewsletterFragment.setArticleDetailsClick(this.fragment);
    }

    @Override // net.velnebex.passport.android.view.adapter.myshop.NewsActionListener
    public void onAction() {
        MyShopTabNewsletterFragment myShopTabNewsletterFragment = this.fragment;
        switch (this.callbackType) {
            // Opens ModalActivity hosting ShopSearchFragment for a result, so the answer comes
            // back to the fragment under request code 110.
            case 2:
                Intent intent = new Intent(myShopTabNewsletterFragment.getActivity(), ModalActivity.class);
                intent.putExtra("fragmentClass", ShopSearchFragment.class);
                MainActivity.MainTab mainTab = MainActivity.currentTab;
                myShopTabNewsletterFragment.startActivityForResult(intent, 110);
                return;
            default:
                // Only a MyShopTabFragment parent is told to refresh every tab except this one;
                // with any other parent nothing happens.
                if (myShopTabNewsletterFragment.getParentFragment() instanceof MyShopTabFragment) {
                    MyShopTabFragment myShopTabFragment = (MyShopTabFragment) myShopTabNewsletterFragment.getParentFragment();
                    myShopTabFragment.setTabRefreshAll(true);
                    myShopTabFragment.setTabRefresh(MyShopTabNewsletterFragment.getClassName(myShopTabNewsletterFragment), false);
                    return;
                }
                return;
        }
    }
}
