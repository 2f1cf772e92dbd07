// Stand-in for the AWS Pinpoint SDK (com.amazonaws:aws-android-sdk-pinpoint): the endpoint profile
// with its obfuscated members (a context, b attributes / addAttribute, c addMetric, d toJSON,
// e location, h user). Nothing is sent anywhere.
package com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile;

import com.amazonaws.mobileconnectors.pinpoint.internal.core.PinpointContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EndpointProfile {
    public final PinpointContext a;
    public final Map<String, List<String>> b = new ConcurrentHashMap<>();
    public final Map<String, Double> metrics = new ConcurrentHashMap<>();
    public EndpointProfileLocation e;
    public EndpointProfileUser h;

    public EndpointProfile(PinpointContext context) {
        this.a = context;
        this.e = new EndpointProfileLocation(context);
        this.h = new EndpointProfileUser();
    }

    /** addAttribute */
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

    /** addMetric */
    public void c(String name, Double value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            metrics.remove(name);
        } else {
            metrics.put(name, value);
        }
    }

    /** toJSONObject, as text */
    public String d() {
        return "{attributes=" + b + ", metrics=" + metrics + ", user=" + h.a + "}";
    }
}
