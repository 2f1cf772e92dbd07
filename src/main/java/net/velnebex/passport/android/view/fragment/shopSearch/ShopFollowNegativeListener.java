/*
 * Handles the no button of the follow dialog: it logs the call and follows nothing.
 */
package net.velnebex.passport.android.view.fragment.shopSearch;

import android.content.DialogInterface;

import net.velnebex.passport.android.view.fragment.myshop.AppUtils;

public final class ShopFollowNegativeListener implements DialogInterface.OnClickListener {
    public final CheckInShopFollowDialogFragment dialogFragment;

    public ShopFollowNegativeListener(CheckInShopFollowDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AppUtils.logCaller();
        // The result of getClass is discarded; the call only throws if the dialog has no listener.
        CheckInShopFollowDialogFragment.getListener(this.dialogFragment).getClass();
    }
}
