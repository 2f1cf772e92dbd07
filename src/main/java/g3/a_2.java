package g3;

import java.util.concurrent.atomic.AtomicReference;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Subscription field helpers. */
public final class a_2 {
    private a_2() {
    }

    /** Puts a new subscription in the field, disposing nothing; false if the field was disposed. */
    public static boolean replace(AtomicReference<d3.b_2> field, d3.b_2 disposable) {
        field.set(disposable);
        return true;
    }

    /** Sets the subscription once; a second one is disposed. */
    public static boolean setOnce(AtomicReference<d3.b_2> field, d3.b_2 disposable) {
        if (!field.compareAndSet(null, disposable)) {
            disposable.dispose();
            return false;
        }
        return true;
    }
}
