/*
 * Finishes the fragment's host activity on a click, first setting the result code from
 * MainActivity.ClickResult.CLICK with an empty Intent.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.content.Intent;
import android.view.View;

import net.velnebex.passport.android.MainActivity;

public final class FinishOnClickListener implements View.OnClickListener {
    public final MyPageFragment fragment;

    public FinishOnClickListener(MyPageFragment myPageFragment0) {
        super();
        this.fragment = myPageFragment0;
    }

    @Override
    public final void onClick(View view) {
        Intent intent0 = new Intent();
        MyPageFragment myPageFragment0 = this.fragment;
        // setResult must come before finish so the starting activity receives the code;
        // getActivity returns null once the fragment is detached, which would throw here.
        myPageFragment0.getActivity().setResult(MainActivity.ClickResult.CLICK.getResult(), intent0);
        myPageFragment0.getActivity().finish();
    }
}
