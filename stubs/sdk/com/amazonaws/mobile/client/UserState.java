// Stand-in for the AWS Mobile Client SDK (com.amazonaws:aws-android-sdk-mobile-client): the
// sign-in state reported by UserStateDetails.
package com.amazonaws.mobile.client;

public enum UserState {
    SIGNED_IN,
    GUEST,
    SIGNED_OUT_USER_POOLS_TOKENS_INVALID,
    SIGNED_OUT_FEDERATED_TOKENS_INVALID,
    SIGNED_OUT,
    UNKNOWN
}
