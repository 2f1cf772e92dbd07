package scheduling;

import android.os.Handler;
import android.os.Looper;

// Plain form of a library-internal type used by the library copies in providers.
/** The scheduler of the main thread. */
public final class MainThread {
    public static final LooperScheduler scheduler = new LooperScheduler(new Handler(Looper.getMainLooper()));

    private MainThread() {
    }
}
