// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the endpoint
// targeting client.
package com.amazonaws.mobileconnectors.pinpoint.targeting;

public class TargetingClient {
    /** global attributes */
    public final java.util.concurrent.ConcurrentHashMap b = new java.util.concurrent.ConcurrentHashMap();
    /** global metrics */
    public final java.util.concurrent.ConcurrentHashMap c = new java.util.concurrent.ConcurrentHashMap();
    private final com.amazonaws.mobileconnectors.pinpoint.internal.core.PinpointContext context;
    private com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile endpoint;

    /** The manager's context, which the endpoint profiles carry. */
    public TargetingClient(com.amazonaws.mobileconnectors.pinpoint.internal.core.PinpointContext context) {
        this.context = context;
    }

    /** currentEndpoint */
    public synchronized com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile a() {
        if (endpoint == null) {
            endpoint = new com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile(context);
        }
        return endpoint;
    }

    /** updateEndpointProfile: keeps the profile as the current endpoint. */
    public synchronized void b(com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile profile) {
        endpoint = profile;
    }
}
