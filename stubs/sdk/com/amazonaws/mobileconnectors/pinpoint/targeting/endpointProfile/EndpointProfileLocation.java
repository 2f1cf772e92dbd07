// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the endpoint
// location (a = country code).
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import com.amazonaws.mobileconnectors.pinpoint.internal.core.PinpointContext;

import java.util.Locale;

public class EndpointProfileLocation {
    public String a;

    public EndpointProfileLocation(PinpointContext context) {
        this.a = Locale.getDefault().getISO3Country();
    }
}
