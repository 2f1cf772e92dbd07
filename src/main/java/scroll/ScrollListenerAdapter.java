/*
 * Reacts only when a list stops scrolling at its bottom, then asks the matching screen for its
 * next page. The fragment is stored untyped and cast per kind, and each case reads the screen's
 * state through that fragment class's static accessors. Before calling load, each case guards
 * against a duplicate request, through an add flag, the spinner's visibility or the presence of a
 * scroll handler.
 */
package scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.CheckinManager;

import net.velnebex.passport.android.view.fragment.favorite.FavoriteTabArticleFragment;
import net.velnebex.passport.android.view.fragment.favorite.FavoriteTabEventFragment;
import net.velnebex.passport.android.view.fragment.favorite.FavoriteTabProductFragment;
import net.velnebex.passport.android.view.fragment.hamburger.PurchaseHistoryFragment;
import net.velnebex.passport.android.view.fragment.shopSearch.StampBookFragment;
import net.velnebex.passport.android.view.fragment.myshop.MyShopTabAllFragment;
import net.velnebex.passport.android.view.fragment.myshop.MyShopTabShopEventFragment;
import net.velnebex.passport.android.view.fragment.myshop.MyShopTabShopNewsletterFragment;

import newslist.MujiNewsListManager;

/**
 * Loads the next page of a list once it is scrolled to its end. The kind tells the screen:
 * 1 favourite articles, 2 favourite events, 3 favourite products, 4 purchase history, 5 / 7 / 8 the My Shop news tabs
 * (all, shop events, shop newsletters; once a first page is shown), 9 the stamp book's check-in
 * list.
 * The favourite tabs load one page at a time (their add flag is set until the page arrives) and
 * show the card spinner meanwhile.
 */
public final class ScrollListenerAdapter extends RecyclerView.OnScrollListener {
    /**
     * Selects the switch case; it must match the fragment's class, or the cast in that case throws
     * ClassCastException.
     */
    public final int kind;
    public final Object fragment;

    public ScrollListenerAdapter(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The end is reached when the list cannot scroll further down.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.canScrollVertically(1)) {
            // Example: a fling that ends at the bottom gives SCROLL_STATE_IDLE with
            // canScrollVertically(1) false, so a case runs; a drag, a settle, or an idle stop
            // mid-list returns here.
            return;
        }
        switch (this.kind) {
            case 1: {
                FavoriteTabArticleFragment f = (FavoriteTabArticleFragment) this.fragment;
                if (!FavoriteTabArticleFragment.getAddFlag(f) && FavoriteTabArticleFragment.getFavoriteArticleManager(f).hasMore) {
                    // The flag is set before load, so another idle event at the bottom while this
                    // page is pending fails the check above instead of requesting the same page
                    // twice.
                    FavoriteTabArticleFragment.setAddFlag(f, true);
                    // The spinner is shown before the request so it stays visible for the whole
                    // wait.
                    FavoriteTabArticleFragment.getCardLoading(f).setVisibility(View.VISIBLE);
                    FavoriteTabArticleFragment.getFavoriteArticleManager(f).load();
                }
                return;
            }
            case 2: {
                FavoriteTabEventFragment f = (FavoriteTabEventFragment) this.fragment;
                // Same guard and order as kind 1, on the event tab's flag and manager.
                if (!FavoriteTabEventFragment.getAddFlag(f) && FavoriteTabEventFragment.getFavoriteEventManager(f).hasMore) {
                    FavoriteTabEventFragment.setAddFlag(f, true);
                    FavoriteTabEventFragment.getCardLoading(f).setVisibility(View.VISIBLE);
                    FavoriteTabEventFragment.getFavoriteEventManager(f).load();
                }
                return;
            }
            case 3: {
                FavoriteTabProductFragment f = (FavoriteTabProductFragment) this.fragment;
                // Same guard and order as kind 1, on the product tab's flag and manager.
                if (!FavoriteTabProductFragment.getAddFlag(f) && FavoriteTabProductFragment.getFavoriteProductManager(f).hasMore) {
                    FavoriteTabProductFragment.setAddFlag(f, true);
                    FavoriteTabProductFragment.getCardLoading(f).setVisibility(View.VISIBLE);
                    FavoriteTabProductFragment.getFavoriteProductManager(f).load();
                }
                return;
            }
            case 4: {
                PurchaseHistoryFragment f = (PurchaseHistoryFragment) this.fragment;
                // Next page of the purchase history while more remain and none is loading.
                if (PurchaseHistoryFragment.getManager(f).loading && PurchaseHistoryFragment.getCardLoading(f).getVisibility() != View.VISIBLE) {
                    // Showing the spinner first makes its visibility the guard: a repeat idle
                    // event before it is hidden again skips the load.
                    PurchaseHistoryFragment.showCardLoading(f);
                    PurchaseHistoryFragment.loadPurchaseHistory(f);
                }
                return;
            }
            case 5: {
                MyShopTabAllFragment f = (MyShopTabAllFragment) this.fragment;
                MujiNewsListManager manager = MyShopTabAllFragment.getMujiNewsListManager(f);
                // Before the first page the news list is null, so no page is requested, and a null
                // manager is skipped rather than dereferenced.
                if (MyShopTabAllFragment.getNewsList(f) != null && !MyShopTabAllFragment.isAddFlag(f) && manager != null && manager.hasMore) {
                    MyShopTabAllFragment.setAddFlag(f, true);
                    MyShopTabAllFragment.getCardLoading(f).setVisibility(View.VISIBLE);
                    manager.load();
                }
                return;
            }
            case 7: {
                MyShopTabShopEventFragment f = (MyShopTabShopEventFragment) this.fragment;
                MujiNewsListManager manager = MyShopTabShopEventFragment.getMujiNewsListManager(f);
                // Same checks and order as kind 5, with getNews as the first-page condition.
                if (MyShopTabShopEventFragment.getNews(f) != null && !MyShopTabShopEventFragment.getAddFlag(f) && manager != null && manager.hasMore) {
                    MyShopTabShopEventFragment.setAddFlag(f, true);
                    MyShopTabShopEventFragment.getCardLoading(f).setVisibility(View.VISIBLE);
                    manager.load();
                }
                return;
            }
            case 8: {
                MyShopTabShopNewsletterFragment f = (MyShopTabShopNewsletterFragment) this.fragment;
                MujiNewsListManager manager = MyShopTabShopNewsletterFragment.getMujiNewsListManager(f);
                // Same checks and order as kind 5, on the newsletter tab.
                if (MyShopTabShopNewsletterFragment.getNews(f) != null && !MyShopTabShopNewsletterFragment.getAddFlag(f) && manager != null && manager.hasMore) {
                    MyShopTabShopNewsletterFragment.setAddFlag(f, true);
                    MyShopTabShopNewsletterFragment.getCardLoading(f).setVisibility(View.VISIBLE);
                    manager.load();
                }
                return;
            }
            case 9: {
                // The manager is not null-checked, so the stamp book must have built it before
                // this listener can fire.
                CheckinManager manager = StampBookFragment.getCheckInManager((StampBookFragment) this.fragment);
                // Later pages go to the scrolling handler, set once the first page is shown.
                if (manager.scrollHandler != null && manager.hasMore) {
                    // The callback is pointed at the scroll handler before load, so the response
                    // reaches the handler for appended pages.
                    manager.callback = manager.scrollHandler;
                    manager.load();
                }
                return;
            }
            // Kind 6 and any other value without a case do nothing.
            default:
        }
    }
}
