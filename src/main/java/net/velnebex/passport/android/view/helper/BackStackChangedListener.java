/*
 * Keeps a CustomNavigator's deque of destination ids in step with its fragment manager's back
 * stack. While the navigator's own pop is pending, each change only rechecks whether the two
 * stacks match. Otherwise a shrunken manager stack trims the deque from the end and notifies the
 * navigator.
 */
package net.velnebex.passport.android.view.helper;

import androidx.fragment.app.FragmentManager;

public final class BackStackChangedListener implements FragmentManager.OnBackStackChangedListener {

    public final CustomNavigator navigator;

    public BackStackChangedListener(CustomNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public final void onBackStackChanged() {
        CustomNavigator navigator = this.navigator;
        if (navigator.mIsPendingBackStackOperation) {
            navigator.mIsPendingBackStackOperation = !navigator.isBackStackEqual();
        } else {
            // The deque is expected to hold one more id than the manager has entries, so 2 manager
            // entries keep at most 3 ids.
            int newCount = CustomNavigator.getManager(navigator).getBackStackEntryCount() + 1;
            if (newCount < navigator.mBackStack.size()) {
                while(navigator.mBackStack.size() > newCount) {
                    navigator.mBackStack.removeLast();
                }
                navigator.dispatchOnNavigatorBackPress();
            }
        }
    }
}
