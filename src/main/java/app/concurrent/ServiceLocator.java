/*
 * At class initialization, passes IndexedCallable objects for indices 3, 0, 1 and 2 to
 * CommonUtils.resolve in that order, storing the results for 0 and 1 and initializing
 * TrampolineScheduler before index 2.
 */
package app.concurrent;

import b3.Scheduler;

import q3.TrampolineScheduler;

import app.support.CommonUtils;

public abstract class ServiceLocator {

    public static final Scheduler primary;

    public static final Scheduler secondary;

    static {
        CommonUtils.resolve(new IndexedCallable(3));
        primary = CommonUtils.resolve(new IndexedCallable(0));
        secondary = CommonUtils.resolve(new IndexedCallable(1));
        // Reading the field forces its class to initialize.
        int ignored = TrampolineScheduler.classInitTrigger;
        CommonUtils.resolve(new IndexedCallable(2));
    }
}
