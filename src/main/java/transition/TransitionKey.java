package transition;

/**
 * One scene of a transition sequence (plain form).
 */
public class TransitionKey {
}
