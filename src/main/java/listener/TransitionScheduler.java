package listener;

import transition.TransitionKey;
import transition.TransitionState;

/**
 * Hears scene changes of a transition sequence (ResponseCallback implements it).
 */
public interface TransitionScheduler {
    void scheduleTransition(TransitionKey transitionKey, TransitionState transitionState);

    void cancelCallbacks(TransitionKey transitionKey, TransitionState transitionState);
}
