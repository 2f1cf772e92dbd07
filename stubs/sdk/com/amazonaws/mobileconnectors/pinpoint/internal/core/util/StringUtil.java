// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): its string helper;
// b(String) is the obfuscated name the callers use for isBlank.
package com.amazonaws.mobileconnectors.pinpoint.internal.core.util;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean b(String str) {
        return isBlank(str);
    }
}
