package net.velnebex.passport.android.view.fragment.favorite;

/**
 * Drives the favourite product tab: ButtonClickListener's work with the product tab's parts
 * (kind 3).
 */
public final class InputChangeWatcher extends ButtonClickListener {

    public InputChangeWatcher(FavoriteTabProductFragment tabFragment) {
        super(3, tabFragment);
    }
}
