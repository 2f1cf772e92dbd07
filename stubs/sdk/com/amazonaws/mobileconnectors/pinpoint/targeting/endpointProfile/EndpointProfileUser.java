// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the endpoint user
// (a = user id, b = user attributes / addUserAttribute).
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EndpointProfileUser {
    public String a;
    public final Map<String, List<String>> b = new ConcurrentHashMap<>();

    /** addUserAttribute */
    public void b(String name, List<String> values) {
        if (name == null) {
            return;
        }
        if (values == null) {
            b.remove(name);
        } else {
            b.put(name, values);
        }
    }
}
