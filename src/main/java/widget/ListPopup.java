package widget;

import android.os.Handler;
import android.widget.PopupWindow;

/**
 * A list shown in a popup window, with a task that runs a while after a press.
 */
public class ListPopup {
    public PopupWindow popup;
    public Handler handler;
    public Runnable delayedRunnable;
}
