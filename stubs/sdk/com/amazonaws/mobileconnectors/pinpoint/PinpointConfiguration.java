// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the manager's
// configuration. Field g is the obfuscated option the callers set (any object; kept only).
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {
    public final Context context;
    public Object g;

    public PinpointConfiguration(Context context, AWSMobileClient credentialsProvider, AWSConfiguration awsConfiguration) {
        this.context = context;
    }
}
