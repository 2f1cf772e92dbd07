/*
 * Reacts to the end of a like animation on a news row, working with a MyShopNewsAdapter in mode 0
 * and with a MyShopNewsListAdapter in any other mode. Both paths redraw the row and then check the
 * active network. When connected, they send a request with the item's article news id through the
 * adapter's FavoriteArticleManager, using a MultiPurposeCallback that holds this listener. When
 * offline, they redraw again and run a DelayedStepRunnable on this listener after 500 ms.
 * LikeRunnable and UnlikeRunnable read position, newsIndex and holder from this listener to update
 * the item.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import recycler.BaseRecyclerAdapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.animation.Animation;

import io.grpc.okhttp.internal.MultiPurposeCallback;
import favorite.FavoriteArticleManager;
import net.velnebex.passport.android.model.News;
import app.passport.callback.ResponseCallback;
import app.support.CommonUtils;
import providers.MultiPurposeHandler;
import holder.NewsHolder;

public final class NewsAnimationListener implements Animation.AnimationListener {
    public final int mode;
    public final BaseRecyclerAdapter owner;
    /**
     * Adapter position handed to notifyItemChanged, kept apart from the list index below.
     */
    public final int position;
    /**
     * Index into the adapter's newsList that selects the News whose id is sent.
     */
    public final int newsIndex;
    public final NewsHolder holder;

    public NewsAnimationListener(int i, int i2, int mode, NewsHolder newsHolder, BaseRecyclerAdapter baseRecyclerAdapter) {
        this.mode = mode;
        this.owner = baseRecyclerAdapter;
        this.position = i;
        this.newsIndex = i2;
        this.holder = newsHolder;
    }

    private final void ignoreAnimationStart(Animation animation) {}

    private final void ignoreAnimationRepeat(Animation animation) {}

    private final void ignoreListAnimationStart(Animation animation) {}

    private final void ignoreListAnimationRepeat(Animation animation) {}

    /**
     * Nothing happens at the start or on a repeat of the animation; all work begins in
     * onAnimationEnd.
     */
    @Override
    public final void onAnimationStart(Animation animation) {
        int currentMode = mode;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        switch (mode) {
            case 0:
                MyShopNewsAdapter myShopNewsAdapter = (MyShopNewsAdapter) owner;
                myShopNewsAdapter.notifyItemChanged(position);
                // A null NetworkInfo means there is no active network, and it is treated as not
                // connected, so the offline branch runs.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) myShopNewsAdapter.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo == null ? false : activeNetworkInfo.isConnected()) {
                    FavoriteArticleManager favoriteArticleManager = myShopNewsAdapter.imageLoader;
                    String newsId = ((News) myShopNewsAdapter.newsList.get(newsIndex)).getArticleNewsId();
                    // The callback receives 19 here and 20 in the list branch, together with this
                    // listener, which UnlikeRunnable later reads back as the callback's owner.
                    MultiPurposeCallback callback = new MultiPurposeCallback(19, this);
                    Context context = favoriteArticleManager.context;
                    // The request URL joins the two string resources.
                    String url = CommonUtils.concat(context.getString(2131821772), context.getString(2131820890));
                    ResponseCallback requestParams = MultiPurposeHandler.buildParams(context);
                    // The item's article news id is added under "newsid" to the parameters built
                    // from the manager's context.
                    requestParams.putEntry("newsid", newsId);
                    favoriteArticleManager.sendRequest(url, callback, requestParams, false);
                } else {
                    // The row is redrawn a second time before the delayed step, which runs 500 ms
                    // later with step 15 here and 17 in the list branch.
                    myShopNewsAdapter.notifyItemChanged(position);
                    new Handler().postDelayed(new androidx.activity.DelayedStepRunnable(15, this), 500L);
                }
                return;
            default:
                MyShopNewsListAdapter myShopNewsListAdapter = (MyShopNewsListAdapter) owner;
                myShopNewsListAdapter.notifyItemChanged(position);
                NetworkInfo activeNetworkInfo2 = ((ConnectivityManager) myShopNewsListAdapter.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo2 == null ? false : activeNetworkInfo2.isConnected()) {
                    FavoriteArticleManager favoriteArticleManager2 = myShopNewsListAdapter.imageLoader;
                    String newsId2 = ((News) myShopNewsListAdapter.newsList.get(newsIndex)).getArticleNewsId();
                    MultiPurposeCallback callback2 = new MultiPurposeCallback(20, this);
                    Context context2 = favoriteArticleManager2.context;
                    String url2 = CommonUtils.concat(context2.getString(2131821772), context2.getString(2131820890));
                    ResponseCallback requestParams2 = MultiPurposeHandler.buildParams(context2);
                    requestParams2.putEntry("newsid", newsId2);
                    favoriteArticleManager2.sendRequest(url2, callback2, requestParams2, false);
                } else {
                    myShopNewsListAdapter.notifyItemChanged(position);
                    new Handler().postDelayed(new androidx.activity.DelayedStepRunnable(17, this), 500L);
                }
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        int currentMode = mode;
    }
}
