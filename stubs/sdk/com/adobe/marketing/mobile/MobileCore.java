// SDK stand-in for Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile); offers only the members the app calls, does no tracking.
package com.adobe.marketing.mobile;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public final class MobileCore {
    private static Application application;
    private static LoggingMode logLevel = LoggingMode.ERROR;

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /** Same as setApplication. */
    public static void g(Application app) {
        setApplication(app);
    }

    public static Application getApplication() {
        return application;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    /** lifecycleStart */
    public static void e() {
    }

    /** lifecyclePause */
    public static void d() {
    }

    /** start: the registered extensions are ready at once. */
    public static void i(AdobeCallback callback) {
        if (callback != null) {
            callback.call(null);
        }
    }

    /** trackState */
    public static void j(String state, Map<String, String> contextData) {
    }

    /** log */
    public static void f(LoggingMode mode, String tag, String message) {
        if (mode != null && mode.ordinal() <= logLevel.ordinal()) {
            Log.println(mode == LoggingMode.ERROR ? Log.ERROR : mode == LoggingMode.WARNING ? Log.WARN : Log.DEBUG, tag, message);
        }
    }
}
