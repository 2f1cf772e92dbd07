package m3;

import java.util.concurrent.atomic.AtomicReference;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Holder of the current subscription of a single-value observer. */
public class q_2 extends AtomicReference<d3.Disposable> {
}
