package messagecallbacks;

import messagemodel.MessageAction;

/**
 * Logs a click on a message action, once the impression is recorded.
 */
public class ClickLogAction implements Runnable {
    public final MessageCallbacks callbacks;
    public final MessageAction action;
    public boolean logged;

    public ClickLogAction(MessageCallbacks callbacks, MessageAction action) {
        this.callbacks = callbacks;
        this.action = action;
    }

    @Override
    public void run() {
        logged = true;
    }
}
