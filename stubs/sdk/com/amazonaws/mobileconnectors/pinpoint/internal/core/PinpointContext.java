// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the SDK's context
// holder, here a plain object around the app's context.
package com.amazonaws.mobileconnectors.pinpoint.internal.core;

import android.content.Context;

public class PinpointContext {
    /** the SDK's system/device information holder */
    public final SystemInfo m;

    public PinpointContext(Context context) {
        this.m = new SystemInfo(context);
    }

    public static class SystemInfo {
        private final Context context;

        SystemInfo(Context context) {
            this.context = context;
        }

        /** app package name */
        public String d() {
            return context.getPackageName();
        }

        /** device platform */
        public String e() {
            return "ANDROID";
        }
    }
}
