// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the manager with the
// clients the app reaches through its obfuscated fields (a context, b session, c targeting, client
// notifications). Nothing is sent anywhere.
package com.amazonaws.mobileconnectors.pinpoint;

import com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient;
import com.amazonaws.mobileconnectors.pinpoint.internal.core.PinpointContext;
import com.amazonaws.mobileconnectors.pinpoint.targeting.TargetingClient;
import com.amazonaws.mobileconnectors.pinpoint.targeting.notification.NotificationClient;

public class PinpointManager {
    public final PinpointContext a;
    public final SessionClient b;
    public final TargetingClient c;
    public final NotificationClient client;

    public PinpointManager(PinpointConfiguration configuration) {
        this.a = new PinpointContext(configuration.context);
        this.b = new SessionClient();
        this.c = new TargetingClient(this.a);
        this.client = new NotificationClient();
    }
}
