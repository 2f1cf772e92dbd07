package net.velnebex.passport.android.view.fragment.shopSearch;

import android.os.Parcel;

/**
 * The follow dialog's listener: the shop search screen that asks. Parceling writes nothing, so the
 * screen is known only while this object lives.
 */
public final class ShopFollowOwner implements CheckInShopFollowDialogFragment.OnClickListener {
    public final ShopSearchFragment owner;

    public ShopFollowOwner(ShopSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
