// Stand-in for the AWS Mobile Client SDK (com.amazonaws:aws-android-sdk-mobile-client): the
// configuration object; the awsconfiguration raw resource is not read here.
package com.amazonaws.mobile.config;

import android.content.Context;

public class AWSConfiguration {
    public AWSConfiguration(Context context) {
    }
}
