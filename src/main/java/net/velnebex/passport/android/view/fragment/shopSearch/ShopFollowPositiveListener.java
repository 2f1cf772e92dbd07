package net.velnebex.passport.android.view.fragment.shopSearch;

import android.content.DialogInterface;
import android.view.View;

import net.velnebex.passport.android.ModalActivity;
import net.velnebex.passport.android.R;
import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

/**
 * Handles "yes". It shows the toolbar loading overlay, blocks the back key, and reloads nearby
 * stores for the current position and search word.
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
        activity.findViewById(R.id.rl_loading_toolbar).setVisibility(View.VISIBLE);
        // Nothing here turns the back key or the overlay back on.
        activity.backPressEnabled = false;
        ShopSearchFragment.getNearbyStoreListManager(fragment).refresh(ShopSearchFragment.getLocationHelper(fragment).getLatLng(), ShopSearchFragment.getSearchWord(fragment));
    }
}
