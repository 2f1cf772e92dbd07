package app.policy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plain form of the registry of load-balancing policy providers, by policy name.
 */
public final class PolicyRegistry {
    public final Map<String, PolicyProvider> providers = new LinkedHashMap<>();

    public synchronized void register(String policyName, PolicyProvider provider) {
        providers.put(policyName, provider);
    }

    public synchronized PolicyProvider getProvider(String policyName) {
        return providers.get(policyName);
    }
}
