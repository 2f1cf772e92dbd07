package app.policy;

import app.balancing.BalancerHelper;

/**
 * Plain form of a load-balancing policy provider: makes a balancer for a helper.
 */
public interface PolicyProvider {
    Object newBalancer(BalancerHelper helper);
}
