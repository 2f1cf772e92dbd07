// SDK stand-in for Adobe Experience Platform Mobile SDK (com.adobe.marketing.mobile); offers only the members the app calls, does no tracking.
package com.adobe.marketing.mobile;

public class VisitorID {
    public enum AuthenticationState {
        UNKNOWN,
        AUTHENTICATED,
        LOGGED_OUT
    }
}
