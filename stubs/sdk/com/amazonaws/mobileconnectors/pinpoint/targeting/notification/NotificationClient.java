// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the notification
// client; no push service is reached here, so the registered device token goes nowhere.
package com.amazonaws.mobileconnectors.pinpoint.targeting.notification;

public class NotificationClient {
    public void registerDeviceToken(String deviceToken) {
    }
}
