package transition;

/**
 * One step of a transition sequence: its scene.
 */
public class TransitionEntry {
    public final TransitionKey key;

    public TransitionEntry(TransitionKey key) {
        this.key = key;
    }
}
