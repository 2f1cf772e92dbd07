/*
 * Keeps one NewThreadScheduler, created when this holder class is first initialized.
 */
package app.concurrent;

import q3.NewThreadScheduler;

public abstract class ThirdInstanceHolder {

    public static final NewThreadScheduler INSTANCE = new NewThreadScheduler();
}
