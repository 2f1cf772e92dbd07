// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the session client;
// a() starts and b() stops a session (obfuscated names of the callers); no analytics is sent here.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

public class SessionClient {
    public synchronized void a() {
    }

    public synchronized void b() {
    }
}
