package messagedisplay;

import android.app.Activity;

import messaging.DisplayCallbacks;

/**
 * Shows one in-app message at a time: the message and its callbacks while shown.
 */
public class MessageDisplay {
    public Object message;
    public DisplayCallbacks callbacks;
    public Activity shownOn;

    /**
     * Takes the message off the activity it is shown on.
     */
    public void dismiss(Activity activity) {
        if (shownOn == activity) {
            shownOn = null;
        }
    }
}
