/*
 * Holds a MainActivity reference for an ActivityActionListener and declares no methods of its own.
 */
package net.velnebex.passport.android;

import app.action.ActivityActionListener;

public final class MainActivityListenerB implements ActivityActionListener {

    public final MainActivity activity;

    public MainActivityListenerB(MainActivity activity) {
        this.activity = activity;
    }
}
