package display;

import android.view.View;

import dismiss.Dismissible;

/**
 * Shows a message and takes it down again; holds the message's callbacks.
 */
public class DismissHelper {
    public Dismissible callbacks;

    // Takes the message view off the screen and forgets the callbacks.
    public static void dismiss(DismissHelper controller, View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if (controller != null) {
            controller.callbacks = null;
        }
    }
}
