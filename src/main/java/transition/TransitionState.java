package transition;

/**
 * The transition to run into a scene (plain form).
 */
public class TransitionState {
}
