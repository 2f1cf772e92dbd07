/*
 * Keeps one ComputationScheduler, created when this holder class is first initialized.
 */
package app.concurrent;

import q3.ComputationScheduler;

public abstract class PrimaryInstanceHolder {

    public static final ComputationScheduler INSTANCE = new ComputationScheduler();
}
