package messagecallbacks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Where message logging work runs; io is a background executor.
 */
public class Schedulers {
    public final Executor io = Executors.newSingleThreadExecutor();
}
