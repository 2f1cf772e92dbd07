/*
 * Opens an in-app web page for a tapped list row. The kind value fixes both the adapter type that
 * source must be and the model type of its rows, so a mismatched kind fails with a
 * ClassCastException. Every branch first runs the base onClick, then reads the row at position
 * from the adapter's list and starts WebViewActivity through the adapter's context. The two
 * shop-search kinds also set their fragment's isNextPageOpen flag, and the two shopping kinds call
 * the listener's showErrorDialog before navigating. Kinds 4 and 7 use the two-value
 * multiple-choice intent, and the rest pass URL, title and URL.
 */
package app.shop.adapter;

import recycler.BaseRecyclerAdapter;

import app.listing.ShoppingContentAdapter;
import app.gift.adapter.GiftListAdapter;
import listener.ClickListenerBase;
import app.ui.list.ItemListAdapter;

import android.content.Intent;
import android.view.View;

import java.util.List;

import net.velnebex.passport.android.model.Delivery;
import net.velnebex.passport.android.model.FavoriteStore;
import net.velnebex.passport.android.model.Gift;
import net.velnebex.passport.android.model.Shop;
import net.velnebex.passport.android.model.favorite.FavoriteArticle;
import net.velnebex.passport.android.model.favorite.FavoriteEvent;
import net.velnebex.passport.android.model.shopping.SearchResultProductList;
import net.velnebex.passport.android.model.shopping.SearchResultProductListForPageHistory;
import net.velnebex.passport.android.view.activity.WebViewActivity;

public final class ResultClickListener extends ClickListenerBase {
    /**
     * Values 0 to 8 each have a branch, and any other value is treated as a FavoriteEvent row in
     * an ItemListAdapter.
     */
    public final int kind;
    public final BaseRecyclerAdapter source;
    /**
     * Set when the listener is built, so a click reads whatever row the list holds at this index
     * at click time.
     */
    public final int position;

    public ResultClickListener(BaseRecyclerAdapter source, int position, int kind) {
        super();
        this.kind = kind;
        this.source = source;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0: {
                super.onClick(view);
                // The detail handler must be a ShopSearchCallbacks, and its fragment's
                // isNextPageOpen flag is set before the page is launched.
                ShopListAdapter adapter = (ShopListAdapter)this.source;
                ((net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchCallbacks)adapter.shopDetailHandler).fragment.isNextPageOpen = true;
                // The shop URL goes in as both the first and the last argument, with the shop name
                // in between.
                adapter.context.startActivity(WebViewActivity.createIntent(adapter.context, ((Shop)adapter.shops.get(this.position)).getShopUrl(), ((Shop)adapter.shops.get(this.position)).getShopName(), ((Shop)adapter.shops.get(this.position)).getShopUrl()));
                return;
            }
            case 1: {
                super.onClick(view);
                // Works like kind 0, but uses ShopToggleAdapter and its update handler.
                ShopToggleAdapter adapter = (ShopToggleAdapter)this.source;
                ((net.velnebex.passport.android.view.fragment.shopSearch.ShopSearchCallbacks)adapter.shopUpdateHandler).fragment.isNextPageOpen = true;
                adapter.context.startActivity(WebViewActivity.createIntent(adapter.context, ((Shop)adapter.shops.get(this.position)).getShopUrl(), ((Shop)adapter.shops.get(this.position)).getShopName(), ((Shop)adapter.shops.get(this.position)).getShopUrl()));
                return;
            }
            case 2: {
                super.onClick(view);
                // Kinds 2, 6 and 7 all read MyShopAdapter items, as FavoriteStore, Gift and
                // Delivery respectively, so the kind must match what the adapter holds.
                MyShopAdapter adapter = (MyShopAdapter)this.source;
                adapter.context.startActivity(WebViewActivity.createIntent(adapter.context, ((FavoriteStore)adapter.items.get(this.position)).getShopUrl(), ((FavoriteStore)adapter.items.get(this.position)).getShopName(), ((FavoriteStore)adapter.items.get(this.position)).getShopUrl()));
                return;
            }
            case 3: {
                super.onClick(view);
                // The listener must be a ShoppingCallback, and showErrorDialog is called on it
                // before the product page opens.
                ShoppingContentAdapter adapter = (ShoppingContentAdapter)this.source;
                ((net.velnebex.passport.android.view.fragment.shopping.ShoppingCallback)adapter.listener).showErrorDialog();
                adapter.context.startActivity(WebViewActivity.createIntent(adapter.context, ((SearchResultProductList)adapter.items.get(this.position)).getItemUrl(), ((SearchResultProductList)adapter.items.get(this.position)).getItemName(), ((SearchResultProductList)adapter.items.get(this.position)).getItemUrl()));
                return;
            }
            case 4: {
                super.onClick(view);
                ShoppingContentAdapter adapter = (ShoppingContentAdapter)this.source;
                ((net.velnebex.passport.android.view.fragment.shopping.ShoppingCallback)adapter.listener).showErrorDialog();
                // History rows open by item code and name through the multiple-choice intent,
                // instead of by URL, title and URL.
                adapter.context.startActivity(WebViewActivity.createMultipleChoiceIntent(adapter.context, ((SearchResultProductListForPageHistory)adapter.items.get(this.position)).getItemCode(), ((SearchResultProductListForPageHistory)adapter.items.get(this.position)).getItemName()));
                return;
            }
            case 5: {
                super.onClick(view);
                GiftListAdapter adapter = (GiftListAdapter)this.source;
                // Gift rows come from the adapter's gifts list, which is read without casts.
                adapter.context.startActivity(WebViewActivity.createIntent(adapter.context, adapter.gifts.get(this.position).getUrl(), adapter.gifts.get(this.position).getTitle(), adapter.gifts.get(this.position).getUrl()));
                return;
            }
            case 6: {
                super.onClick(view);
                MyShopAdapter adapter = (MyShopAdapter)this.source;
                adapter.context.startActivity(WebViewActivity.createIntent(adapter.context, ((Gift)adapter.items.get(this.position)).getUrl(), ((Gift)adapter.items.get(this.position)).getTitle(), ((Gift)adapter.items.get(this.position)).getUrl()));
                return;
            }
            case 7: {
                super.onClick(view);
                MyShopAdapter adapter = (MyShopAdapter)this.source;
                // Delivery rows pass their link URL and title to the multiple-choice intent.
                Intent intent = WebViewActivity.createMultipleChoiceIntent(adapter.context, ((Delivery)adapter.items.get(this.position)).getLinkUrl(), ((Delivery)adapter.items.get(this.position)).getTitle());
                adapter.context.startActivity(intent);
                return;
            }
            case 8: {
                super.onClick(view);
                ItemListAdapter adapter = (ItemListAdapter)this.source;
                // The adapter's data is cast to List and must hold FavoriteArticle rows for this
                // kind.
                adapter.context.startActivity(WebViewActivity.createIntent(adapter.context, ((FavoriteArticle)((List)adapter.data).get(this.position)).getLinkUrl(), ((FavoriteArticle)((List)adapter.data).get(this.position)).getTitle(), ((FavoriteArticle)((List)adapter.data).get(this.position)).getLinkUrl()));
                return;
            }
            default: {
                super.onClick(view);
                ItemListAdapter adapter = (ItemListAdapter)this.source;
                // Every kind above 8, or below 0, lands here and reads FavoriteEvent rows, using
                // the event detail URL and the event name.
                adapter.context.startActivity(WebViewActivity.createIntent(adapter.context, ((FavoriteEvent)((List)adapter.data).get(this.position)).getEventDetailUrl(), ((FavoriteEvent)((List)adapter.data).get(this.position)).getEventName(), ((FavoriteEvent)((List)adapter.data).get(this.position)).getEventDetailUrl()));
            }
        }
    }
}
