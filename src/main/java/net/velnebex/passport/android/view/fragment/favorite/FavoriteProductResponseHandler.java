package net.velnebex.passport.android.view.fragment.favorite;

/**
 * Drives the favourite product tab: FavoriteEventResponseHandler's work with the product tab's parts
 * (kind 3).
 */
public final class FavoriteProductResponseHandler extends FavoriteEventResponseHandler {

    public FavoriteProductResponseHandler(FavoriteTabProductFragment tabFragment) {
        super(3, tabFragment);
    }
}
