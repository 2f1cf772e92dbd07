/*
 * Hosts a ModalBaseFragment, given the launching intent's extras as arguments, and routes back
 * presses through the fragments it holds. Visible children that implement ActionBarListener may
 * consume back first; otherwise the child back stack is popped or, at its last entry, the activity
 * finishes with its own transition. Setting backPressEnabled to false turns back presses off, and
 * setCloseButtonVisible shows or hides one view.
 */
package net.velnebex.passport.android;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.veldavel.callbacks.AuthenticationSettingAppealClickListener;

import java.util.Iterator;

import net.velnebex.passport.android.fragment.common.ModalBaseFragment;
import net.velnebex.passport.android.view.helper.ActionBarListener;

public class ModalActivity extends BaseActivity {
    /**
     * Starts true; while false, onBackPressed ignores every press.
     */
    public boolean backPressEnabled = true;

    public final void setCloseButtonVisible(boolean visible) {
        final View viewById = this.findViewById(2131296820);
        // Returns quietly when the current layout has no such view.
        if (viewById == null) {
            return;
        }
        if (visible) {
            viewById.setVisibility(View.VISIBLE);
        }
        else {
            viewById.setVisibility(View.GONE);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // The two values are the enter and exit animation resources for the closing transition.
        this.overridePendingTransition(17432576, 2130772006);
    }

    @Override
    public final void onBackPressed() {
        if (this.backPressEnabled) {
            final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            final Fragment localFragment = supportFragmentManager.getFragments().get(0);

            Iterator<Fragment> i = localFragment.getChildFragmentManager().getFragments().iterator();

            while (i.hasNext()) {
                final Fragment next = i.next();
                if (!(next instanceof ActionBarListener)) {
                    continue;
                }
                if (!next.isVisible()) {
                    continue;
                }
                // The first visible ActionBarListener child that returns true consumes the press;
                // hidden children and other fragments are skipped.
                if (((ActionBarListener)next).onBackPressed()) {
                    return;
                }
            }

            final int backStackCount = localFragment.getChildFragmentManager().getBackStackEntryCount();
            // With 2 child entries one is popped; with 1 or 0 the activity finishes instead.
            if (backStackCount - 1 <= 0) {
                finish();
            }
            else {
                localFragment.getChildFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131492902);
        this.findViewById(2131296467).setContentDescription(this.getString(2131820573));
        this.findViewById(2131296467).setOnClickListener(new AuthenticationSettingAppealClickListener(24, this));
        // On recreation the fragment manager brings back the fragment, so nothing is added again.
        if (savedInstanceState != null) {
            return;
        }
        final ModalBaseFragment modalBaseFragment = new ModalBaseFragment();
        modalBaseFragment.setArguments(this.getIntent().getExtras());
        final FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        supportFragmentManager.getClass();
        final androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(2131296528, modalBaseFragment, "ModalActivity");
        // This top-level transaction goes on the activity's back stack under the tag
        // ModalActivity, while onBackPressed looks at the fragment's child stack.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
