package reactiveops;

import reactive.AsyncOperation;

/**
 * An operation made of one action. Kind 1: the action is a Runnable run as it is.
 */
public class ActionOperation extends AsyncOperation {
    public final int kind;
    public final Object action;

    public ActionOperation(int kind, Object action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public Runnable toDeferred() {
        return (Runnable) action;
    }
}
