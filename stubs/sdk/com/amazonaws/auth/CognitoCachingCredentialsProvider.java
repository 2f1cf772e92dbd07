// Stand-in for the AWS Android SDK core (com.amazonaws:aws-android-sdk-core): the Cognito
// identity provider. Here it keeps nothing; no network, no credentials.
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
