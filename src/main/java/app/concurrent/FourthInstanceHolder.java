/*
 * Keeps one SingleScheduler, created when this holder class is first initialized.
 */
package app.concurrent;

import q3.SingleScheduler;

public abstract class FourthInstanceHolder {

    public static final SingleScheduler INSTANCE = new SingleScheduler();
}
