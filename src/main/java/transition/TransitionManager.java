package transition;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * A sequence of transition steps and the handler their delayed steps are posted on.
 */
public class TransitionManager {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList entries = new ArrayList();
    public TransitionKey current;
}
