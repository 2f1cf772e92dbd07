package androidx.core.app;

import java.lang.reflect.Method;

/**
 * The hidden activity-thread methods used to stop an activity before it is recreated: d takes
 * three arguments, e two. Either is null where the platform has no such method.
 */
public final class ActivityStopMethods {
    public static Method d;
    public static Method e;

    private ActivityStopMethods() {
    }
}
