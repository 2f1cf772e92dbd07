package net.velnebex.passport.android.view.fragment.myshop;

import app.support2.AnalyticsTracker;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.dispatch.LoadCallback;
import app.dispatch.ServerListLoader;
import app.dispatch.ResponseHandler;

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

/**
 * One class serves several callback interfaces, and kind chooses the behaviour: 0 handles the
 * favorite store list, 1 handles the news list, 2 and other values handle clip counts or the shop
 * search action.
 */
public final class MyShopTabAllHandler implements LoadCallback, DismissCallback, NewsActionListener, ClickCallback, ResponseHandler {

    public final MyShopTabAllFragment fragment;

    // 処理の種類
    public final int kind;

    public MyShopTabAllHandler(MyShopTabAllFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onAction() {
        switch (kind) {
            case 2: {
                Intent intent = new Intent(
                        fragment.getActivity(), ModalActivity.class);
                intent.putExtra("fragmentClass", ShopSearchFragment.class);
                MainActivity.MainTab mainTab = MainActivity.currentTab;
                // The result comes back to the fragment with request code 110.
                fragment.startActivityForResult(intent, 110);
                return;
            }
            default:
                // This only works under a MyShopTabFragment. It marks every tab for refresh and
                // then clears the flag for this tab's own key.
                if (fragment.getParentFragment() instanceof MyShopTabFragment) {
                    MyShopTabFragment myShopTabFragment = (MyShopTabFragment) fragment.getParentFragment();
                    myShopTabFragment.setTabRefreshAll(true);
                    String position = MyShopTabAllFragment.getClassName(fragment);
                    myShopTabFragment.setTabRefresh(position, false);
                }
                break;
        }
    }

    @Override
    public final void onNewsLiked(
            News news, boolean eitherClipOrDetail, int officialArticlesIndex, int adapterPosition) {
        // Tracking needs both an ID and an issue date, but the selection below is stored either
        // way.
        if (!TextUtils.isEmpty(news.getId()) && !TextUtils.isEmpty(news.getIssueDate())) {
            ContextData contextData = new ContextData();
            // Characters 2 to 7 of the issue date are taken, so it must be at least 8 characters
            // long. For example, "abcdefghij" gives "cdefgh", and the content ID becomes "cdefgh_"
            // followed by the ID.
            contextData.setContentId(news.getIssueDate().substring(2, 8) + "_" + news.getId());
            contextData.setEventName(fragment.getString(R.string.ev_my));
            AnalyticsTracker.create(fragment.getContext()).trackPage(fragment.getActivity(), fragment.getString(R.string.dim_news_basic_atricle) + news.getTitle(), contextData);
        }
        MyShopTabAllFragment.setNews(fragment, news);
        MyShopTabAllFragment.setEventFlg(fragment, eitherClipOrDetail);
        MyShopTabAllFragment.setArticleIndex(fragment, officialArticlesIndex);
        MyShopTabAllFragment.setAdapterIndex(fragment, adapterPosition);
        // The four setters must run first, because this call reads the stored selection.
        MyShopTabAllFragment.setArticleDetailsClicked(fragment);
    }

    @Override
    public final void onCancel() {
        // The default case marks the load as failed and falls back to the saved news list. With no
        // saved list the failure is counted for the error dialog; otherwise event items are
        // removed before the view is redrawn.
        switch (kind) {
            default:
                AppUtils.logCaller();
                MyShopTabAllFragment.setApiErrorFlg(fragment, true);
                MyShopTabAllFragment.getCardLoading(fragment).setVisibility(View.GONE);
                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);
                MyShopTabAllFragment.setNewsList(fragment, MyShopTabAllFragment.getMujiNewsListManager(fragment).getStoredList());
                if (MyShopTabAllFragment.getNewsList(fragment) == null) {
                    MyShopTabAllFragment.invokeApiErrorCheck(fragment);
                } else {
                    MyShopTabAllFragment.setNewsList(fragment, fragment.removeEvent(MyShopTabAllFragment.getNewsList(fragment)));
                }
                MyShopTabAllFragment.invokePutArticleData(fragment);
                break;
            case 0:
                AppUtils.logCaller();
                ArrayList<News> newsArrayList = MyShopTabAllFragment.getFavoriteStoreManager(fragment).getCachedStores();
                // With no cached favorite stores, the list is treated as not empty and the error
                // counter moves forward by one. The news load starts in both cases.
                if (newsArrayList != null) {
                    MyShopTabAllFragment.setFollowMessageFlg(fragment, newsArrayList.size() == 0);
                } else {
                    MyShopTabAllFragment.setFollowMessageFlg(fragment, false);
                    int currentPage = MyShopTabAllFragment.getApiErrorCount(fragment);
                    MyShopTabAllFragment.setApiErrorCount(fragment, currentPage + 1);
                }
                MyShopTabAllFragment.getMujiNewsListManager(fragment).load();
        }
    }

    @Override
    public final void onLoaded(ServerListLoader loader) {
        // This runs the same steps as onCancel for each kind.
        switch (kind) {
            default:
                AppUtils.logCaller();
                MyShopTabAllFragment.setApiErrorFlg(fragment, true);
                MyShopTabAllFragment.getCardLoading(fragment).setVisibility(View.GONE);
                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);
                MyShopTabAllFragment.setNewsList(fragment, MyShopTabAllFragment.getMujiNewsListManager(fragment).getStoredList());
                if (MyShopTabAllFragment.getNewsList(fragment) == null) {
                    MyShopTabAllFragment.invokeApiErrorCheck(fragment);
                } else {
                    MyShopTabAllFragment.setNewsList(fragment, fragment.removeEvent(MyShopTabAllFragment.getNewsList(fragment)));
                }
                MyShopTabAllFragment.invokePutArticleData(fragment);
                break;
            case 0:
                AppUtils.logCaller();
                ArrayList<News> newsArrayList = MyShopTabAllFragment.getFavoriteStoreManager(fragment).getCachedStores();
                if (newsArrayList != null) {
                    MyShopTabAllFragment.setFollowMessageFlg(fragment, newsArrayList.size() == 0);
                } else {
                    MyShopTabAllFragment.setFollowMessageFlg(fragment, false);
                    int currentPage = MyShopTabAllFragment.getApiErrorCount(fragment);
                    MyShopTabAllFragment.setApiErrorCount(fragment, currentPage + 1);
                }
                MyShopTabAllFragment.getMujiNewsListManager(fragment).load();
        }
    }

    /**
     * Failures are only logged, and the UI is left as it was.
     */
    @Override
    public final void onFailed(String message) {
        AppUtils.logCaller();
    }

    @Override
    public final void onSuccess(JSONObject response) {
        switch (kind) {
            case 0: {
                AppUtils.logCaller();
                ArrayList<News> officialNewsList = MyShopTabAllFragment.getFavoriteStoreManager(fragment).items;
                // A null list and an empty list both count as empty. The news load always
                // follows the favorite store result.
                MyShopTabAllFragment.setFollowMessageFlg(fragment, officialNewsList == null || officialNewsList.size() == 0);
                MyShopTabAllFragment.getMujiNewsListManager(fragment).load();
                break;
            }
            case 1:
                AppUtils.logCaller();
                // A successful news load clears the failure flag set by onCancel or onLoaded.
                MyShopTabAllFragment.setApiErrorFlg(fragment, false);
                ArrayList<News> newsArrayList = MyShopTabAllFragment.getMujiNewsListManager(fragment).getList();
                MyShopTabAllFragment.setNewsList(fragment, fragment.removeEvent(newsArrayList));
                MyShopTabAllFragment.getCardLoading(fragment).setVisibility(View.GONE);
                ((MainActivity) fragment.getActivity()).setOverlayVisible(false);
                if (MyShopTabAllFragment.isAddFlag(fragment)) {
                    ArrayList<News> tempNews = new ArrayList<>();
                    // Load positions are 1-based, so the copy starts at index oldDataEndIndex -
                    // 1. For example, a start of 11 with 20 items copies indices 10 to 19, which
                    // is 10 items, and the next start becomes 21. Only the size of tempNews is
                    // used.
                    for (int i = MyShopTabAllFragment.getOldDataEndIndex(fragment) - 1; i < MyShopTabAllFragment.getNewsList(fragment).size(); ++i) {
                        tempNews.add((News) MyShopTabAllFragment.getNewsList(fragment).get(i));
                    }
                    MyShopTabAllFragment.getCardView(fragment).getAdapter().notifyItemRangeInserted(MyShopTabAllFragment.getOldDataEndIndex(fragment), tempNews.size());
                    MyShopTabAllFragment.setOldDataEndIndex(fragment, MyShopTabAllFragment.getNewsList(fragment).size() + 1);
                    MyShopTabAllFragment.setAddFlag(fragment, false);
                    MyShopTabAllFragment.setFollowMessageFlg(fragment, false);
                } else {
                    MyShopTabAllFragment.invokePutArticleData(fragment);
                }
                break;
            case 2:
            default:
                MyShopTabAllFragment target = fragment;
                AppUtils.logCaller();
                int respCode;
                try {
                    // A missing or non-integer "count" is logged and the method returns, leaving
                    // the clip state unchanged.
                    respCode = response.getInt("count");
                } catch (JSONException e) {
                    AppUtils.logException(e);
                    return;
                }

                // A count of 0 means not clipped and any other value means clipped. The item at
                // the stored article index is updated, and then the stored adapter
                // position is passed to the adapter.
                if (respCode == 0) {
                    ((News) MyShopTabAllFragment.getNewsList(target).get(MyShopTabAllFragment.getArticleIndex(target))).setClipStatus(false);
                    MyShopTabAllFragment.getCardView(target).getAdapter().notifyItemChanged(MyShopTabAllFragment.getAdapterIndex(target));
                } else {
                    ((News) MyShopTabAllFragment.getNewsList(target).get(MyShopTabAllFragment.getArticleIndex(target))).setClipStatus(true);
                    MyShopTabAllFragment.getCardView(target).getAdapter().notifyItemChanged(MyShopTabAllFragment.getAdapterIndex(target));
                }
        }

    }

    @Override
    public final void onSuccessWithErrorCode(int errorCode) {
        AppUtils.logCaller();
    }
}
