// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the notification
// client; it keeps the registered device token.
package com.amazonaws.mobileconnectors.pinpoint.targeting.notification;

public class NotificationClient {
    private String deviceToken;

    public void registerDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceToken() {
        return deviceToken;
    }
}
