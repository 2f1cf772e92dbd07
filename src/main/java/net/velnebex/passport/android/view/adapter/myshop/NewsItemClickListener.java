/*
 * Handles a tap on a news item in a MyShopNewsAdapter (mode 0) or a MyShopNewsListAdapter (any
 * other mode). After the ClickListenerBase handling, it marks the news read through NewsRequest,
 * tells the adapter's likeListener with the stored flag and positions, and opens the item's link
 * in WebViewActivity.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import recycler.BaseRecyclerAdapter;

import android.view.View;

import app.dispatch.NewsRequest;

import net.velnebex.passport.android.model.News;
import net.velnebex.passport.android.view.activity.WebViewActivity;
import listener.ClickListenerBase;

public final class NewsItemClickListener extends ClickListenerBase {
    public final int mode;
    public final BaseRecyclerAdapter owner;
    public final News news;
    public final boolean liked;
    public final int position;
    public final int subPosition;

    public NewsItemClickListener(BaseRecyclerAdapter baseRecyclerAdapter, News news, boolean z, int i, int i2, int mode) {
        super();
        this.mode = mode;
        this.owner = baseRecyclerAdapter;
        this.news = news;
        this.liked = z;
        this.position = i;
        this.subPosition = i2;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                super.onClick(view);
                // The link URL serves as both the page URL and the share URL, with the title as
                // share title; createIntent throws IllegalArgumentException for an empty link, but
                // only after the read mark and the listener call have already run.
                new NewsRequest().markNewsRead(news, ((MyShopNewsAdapter) owner).context);
                ((MyShopNewsAdapter) owner).likeListener.onNewsLiked(news, liked, position, subPosition);
                ((MyShopNewsAdapter) owner).context.startActivity(WebViewActivity.createIntent(((MyShopNewsAdapter) owner).context, news.getLinkUrl(), news.getTitle(), news.getLinkUrl()));
                return;
            default:
                super.onClick(view);
                new NewsRequest().markNewsRead(news, ((MyShopNewsListAdapter) owner).context);
                ((MyShopNewsListAdapter) owner).likeListener.onNewsLiked(news, liked, position, subPosition);
                ((MyShopNewsListAdapter) owner).context.startActivity(WebViewActivity.createIntent(((MyShopNewsListAdapter) owner).context, news.getLinkUrl(), news.getTitle(), news.getLinkUrl()));
                return;
        }
    }
}
