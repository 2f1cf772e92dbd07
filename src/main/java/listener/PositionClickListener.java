/*
 * Turns a tap on a favorites row into a web view screen launch: the row's item is looked up by
 * position in the adapter's data list, and its url and title go to WebViewActivity.createIntent.
 */
package listener;

import android.view.View;

import java.util.List;

import app.ui.list.ItemListAdapter;

import net.velnebex.passport.android.model.favorite.FavoriteArticle;
import net.velnebex.passport.android.model.favorite.FavoriteEvent;
import net.velnebex.passport.android.view.activity.WebViewActivity;

/**
 * A tapped favorite row opens its page in the web view screen: kind 8 an article, kind 9 an
 * event.
 */
public final class PositionClickListener implements View.OnClickListener {
    public final ItemListAdapter adapter;
    public final int position;
    public final int kind;

    public PositionClickListener(ItemListAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // The item is read at tap time, so the list must still hold this position; a shorter list
        // throws IndexOutOfBoundsException.
        Object item = ((List) this.adapter.data).get(this.position);
        switch (this.kind) {
            case 8: {
                FavoriteArticle article = (FavoriteArticle) item;
                this.adapter.context.startActivity(WebViewActivity.createIntent(this.adapter.context, article.getLinkUrl(), article.getTitle(), article.getLinkUrl()));
                return;
            }
            // Every kind other than 8 lands here, so the item must be a FavoriteEvent or the cast
            // fails.
            default: {
                FavoriteEvent event = (FavoriteEvent) item;
                this.adapter.context.startActivity(WebViewActivity.createIntent(this.adapter.context, event.getEventDetailUrl(), event.getEventName(), event.getEventDetailUrl()));
                return;
            }
        }
    }
}
