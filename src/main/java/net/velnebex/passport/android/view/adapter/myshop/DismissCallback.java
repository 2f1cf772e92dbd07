/*
 * A single-method callback named for dismissal, running one action with no arguments or result.
 */
package net.velnebex.passport.android.view.adapter.myshop;

public interface DismissCallback {
    void onAction();
}
