// Stand-in for the AWS Pinpoint SDK side of the endpoint update (com.amazonaws:aws-android-sdk-pinpoint):
// the hooks around reading the endpoint location do nothing here.
package pinpoint;

import android.content.Context;

public final class EndpointHelper {
    private EndpointHelper() {
    }

    public static void beforeLocationUpdate(Context context) {
    }

    public static void afterLocationUpdate(Context context) {
    }
}
