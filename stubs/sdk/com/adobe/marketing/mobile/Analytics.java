// SDK stand-in for Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile); offers only the members the app calls, does no tracking.
package com.adobe.marketing.mobile;

public final class Analytics {
    private Analytics() {
    }

    /** registerExtension */
    public static void c() {
    }

    public static void setVisitorIdentifier(String visitorIdentifier) {
    }
}
