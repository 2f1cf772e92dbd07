package listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Base of the app's click listeners. Subclasses call super.onClick first; it records when the
 * last click was handled.
 */
public abstract class ClickListenerBase implements View.OnClickListener {
    /** Uptime in millis of the last click handled by any listener. */
    public static long lastClickTime;

    @Override
    public void onClick(View view) {
        lastClickTime = SystemClock.uptimeMillis();
    }
}
