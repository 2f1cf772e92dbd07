// Stand-in for the AWS Mobile Client SDK (com.amazonaws:aws-android-sdk-mobile-client): the
// result handed to Callback.onResult after AWSMobileClient.initialize.
package com.amazonaws.mobile.client;

public class UserStateDetails {
    private final UserState userState;

    public UserStateDetails(UserState userState) {
        this.userState = userState;
    }

    public UserState getUserState() {
        return userState;
    }
}
