package net.velnebex.passport.android.view.fragment.shopSearch;

import android.view.View;

/**
 * Click listener of the shop search screen, by kind: 1 the header's home button (back), 0 the
 * location permission announcement (read out by TalkBack; the tap itself does nothing more).
 */
public final class LangCheckedChangeListener implements View.OnClickListener {
    public final ShopSearchFragment fragment;
    public final int kind;

    public LangCheckedChangeListener(ShopSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                this.fragment.onBackPressed();
                return;
            default:
        }
    }
}
