// Stand-in for the AWS Mobile Client SDK (com.amazonaws:aws-android-sdk-mobile-client): a singleton
// whose initialize answers at once with a guest state. g()/j() are the names the obfuscated callers
// use for getInstance()/initialize().
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

public class AWSMobileClient {
    private static AWSMobileClient instance;

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    public static AWSMobileClient g() {
        return getInstance();
    }

    public void initialize(Context context, AWSConfiguration configuration, Callback<UserStateDetails> callback) {
        if (callback != null) {
            callback.onResult(new UserStateDetails(UserState.GUEST));
        }
    }

    public void j(Context context, AWSConfiguration configuration, Callback<UserStateDetails> callback) {
        initialize(context, configuration, callback);
    }
}
