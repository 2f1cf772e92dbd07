// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the session client;
// a() starts and b() stops a session (obfuscated names of the callers), kept as a flag only.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

public class SessionClient {
    private boolean inSession;

    public synchronized void a() {
        inSession = true;
    }

    public synchronized void b() {
        inSession = false;
    }

    public synchronized boolean isInSession() {
        return inSession;
    }
}
