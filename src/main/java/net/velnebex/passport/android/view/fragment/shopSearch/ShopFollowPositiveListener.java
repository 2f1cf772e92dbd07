package net.velnebex.passport.android.view.fragment.shopSearch;

import android.content.DialogInterface;
import android.view.View;

import app.dispatch.FavoriteStoreLoader;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * Handles "yes". It shows the loading overlay, blocks the back key, and follows the checked-in
 * shop; the answer goes to the screen's add-favourite handler, which hides the overlay again.
 */
public final class ShopFollowPositiveListener implements DialogInterface.OnClickListener {
    public final CheckInShopFollowDialogFragment dialogFragment;

    public ShopFollowPositiveListener(CheckInShopFollowDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppUtils.logCaller();
        // The listener must be a ShopFollowOwner whose owner's activity is a ModalActivity. Either
        // cast fails otherwise.
        ShopFollowOwner listener = (ShopFollowOwner) CheckInShopFollowDialogFragment.getListener(this.dialogFragment);
        ShopSearchFragment fragment = listener.owner;
        ModalActivity activity = (ModalActivity) fragment.getActivity();
        activity.findViewById(R.id.loading_indicator).setVisibility(View.VISIBLE);
        // The add-favourite handler turns the back key and the overlay back on.
        activity.backPressEnabled = false;
        new FavoriteStoreLoader(fragment.getContext()).fetchShop(ShopSearchFragment.getShop(fragment).getShopId(), ShopSearchFragment.getAddFavoriteStoreHandler(fragment));
    }
}
