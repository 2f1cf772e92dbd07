// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the SDK's context
// holder, here a plain object.
package com.amazonaws.mobileconnectors.pinpoint.internal.core;

public class PinpointContext {
    /** the SDK's system/device information holder */
    public final SystemInfo m = new SystemInfo();

    public static class SystemInfo {
        /** app package name */
        public String d() {
            return "";
        }

        /** device platform */
        public String e() {
            return "ANDROID";
        }
    }
}
