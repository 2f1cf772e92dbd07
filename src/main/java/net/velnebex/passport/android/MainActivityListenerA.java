/*
 * Holds a MainActivity reference for an ActivityEventListener and declares no methods of its own.
 */
package net.velnebex.passport.android;

import app.event.ActivityEventListener;

public final class MainActivityListenerA implements ActivityEventListener {

    public final MainActivity activity;

    public MainActivityListenerA(MainActivity activity) {
        this.activity = activity;
    }
}
