/*
 * A single-method callback that runs an action with no arguments or result.
 */
package net.velnebex.passport.android.view.adapter.myshop;

public interface ClickCallback {
    void onAction();
}
