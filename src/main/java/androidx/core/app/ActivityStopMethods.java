package androidx.core.app;

import java.lang.reflect.Method;

/**
 * The hidden activity-thread methods used to stop an activity before it is recreated, taking
 * three and two arguments. Either is null where the platform has no such method.
 */
public final class ActivityStopMethods {
    public static Method performStopActivity3Params;
    public static Method performStopActivity2Params;

    private ActivityStopMethods() {
    }
}
