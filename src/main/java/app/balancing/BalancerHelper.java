package app.balancing;

/**
 * Plain form of the helper a load balancer is created with.
 */
public interface BalancerHelper {
}
