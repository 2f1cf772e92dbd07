/*
 * Pushes one fixed fragment onto the MyPageFragment on each click.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class PushFragmentClickListener implements View.OnClickListener {
    /**
     * Built once, so repeated taps push the same fragment instance.
     */
    public final Fragment fragment;
    public final MyPageFragment page;

    public PushFragmentClickListener(MyPageFragment myPageFragment0, Fragment fragment0) {
        super();
        this.page = myPageFragment0;
        this.fragment = fragment0;
    }

    @Override
    public final void onClick(View view) {
        this.page.pushFragment(this.fragment);
    }
}
