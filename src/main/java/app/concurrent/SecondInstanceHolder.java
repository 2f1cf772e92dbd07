/*
 * Keeps one IoScheduler, created when this holder class is first initialized.
 */
package app.concurrent;

import q3.IoScheduler;

public abstract class SecondInstanceHolder {

    public static final IoScheduler INSTANCE = new IoScheduler();
}
