package app.channel;

/**
 * Plain form of a load-balancing policy choice (a named policy and the registry to look it up in),
 * used by the balancer part of CallDispatcher.
 */
public final class PolicySelection {
    public final Object registry;
    public final Object policyName;

    public PolicySelection(Object registry, Object policyName) {
        this.registry = registry;
        this.policyName = policyName;
    }
}
