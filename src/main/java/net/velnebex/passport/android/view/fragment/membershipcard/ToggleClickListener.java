/*
 * Handles clicks on the membership card screen. Mode 0 serves the follow button: it sends one of
 * two requests for the current shop, depending on the button's checked state. Any other mode
 * toggles maximum screen brightness.
 */
package net.velnebex.passport.android.view.fragment.membershipcard;

import android.view.View;

import java.util.Arrays;

public final class ToggleClickListener implements View.OnClickListener {

    public final int mode;
    public final MembershipCardFragment fragment;

    public ToggleClickListener(MembershipCardFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // A CompoundButton changes its checked state before calling its click listener, so
                // this reads the state the user just chose.
                if (MembershipCardFragment.getFollowButton(fragment).isChecked()) {
                    MembershipCardFragment.getFavoriteStoreManager(fragment).fetchShop(MembershipCardFragment.getShopId(fragment), new ToggleResultCallback(this, 0));
                } else {
                    // The shop id is wrapped in a one-element list; result mode 1 tells the
                    // callback to restore the checked state on failure.
                    MembershipCardFragment.getFavoriteStoreManager(fragment).fetchShopList(Arrays.asList(new String[]{MembershipCardFragment.getShopId(fragment)}), new ToggleResultCallback(this, 1));
                }
                break;
            default:
                fragment.toggleScreenMaxBrightness();
        }
    }
}
