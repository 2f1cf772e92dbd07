/*
 * Runs one delayed step of a transition sequence. It records the step's scene as current on the
 * owner's TransitionManager, then asks the owner to schedule the following entry with the same
 * state.
 */
package task;

import app.passport.callback.ResponseCallback;

import transition.TransitionEntry;
import transition.TransitionKey;
import transition.TransitionManager;
import transition.TransitionState;

/**
 * Delayed step of a transition sequence (kind 3): marks the scene as reached and schedules the
 * next step, if any.
 */
public final class TransitionRunnable implements Runnable {
    public final ResponseCallback owner;
    public final TransitionEntry next;
    public final TransitionState state;
    public final TransitionKey key;
    public final int kind;

    public TransitionRunnable(ResponseCallback owner, TransitionEntry next, TransitionState state, TransitionKey key, int kind) {
        this.owner = owner;
        this.next = next;
        this.state = state;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((TransitionManager) this.owner.target).current = this.key;
        // A null next ends the sequence, and current keeps this step's key.
        if (this.next != null) {
            this.owner.scheduleTransition(this.next.key, this.state);
        }
    }
}
