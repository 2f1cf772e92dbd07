/*
 * Runs one deferred UI step chosen by kind when posted to a Handler. Kinds 0 and 1 both show the
 * favorite-store failure dialog for a ShopSearchCallbacks target, and any other kind expands a map
 * fragment's bottom sheet.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import listener.BottomSheetStateListener;

// Launches an action after a delay
public final class DelayedAction implements Runnable {
    /**
     * Picks the branch in run, so the target must be of the type that branch casts to or run
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DelayedAction(int num, Object obj) {
        kind = num;
        target = obj;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: AddFavoriteStoreFailureDialog.newInstance(((ShopSearchCallbacks) target).fragment).show(((ShopSearchCallbacks) target).fragment.getFragmentManager());break;
            case 1: AddFavoriteStoreFailureDialog.newInstance(((ShopSearchCallbacks) target).fragment).show(((ShopSearchCallbacks) target).fragment.getFragmentManager());break;
            default: ShopSearchMapFragment.setBottomSheetExpanded((ShopSearchMapFragment) ((BottomSheetStateListener)target).owner, true);
        }
    }
}
