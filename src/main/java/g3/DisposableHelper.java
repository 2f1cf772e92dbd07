package g3;

import java.util.concurrent.atomic.AtomicReference;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Subscription field helpers. */
public final class DisposableHelper {
    private DisposableHelper() {
    }

    /** Puts a new subscription in the field, disposing nothing; true, as no field is marked disposed. */
    public static boolean replace(AtomicReference<d3.Disposable> field, d3.Disposable disposable) {
        field.set(disposable);
        return true;
    }

    /** Sets the subscription once; a second one is disposed. */
    public static boolean setOnce(AtomicReference<d3.Disposable> field, d3.Disposable disposable) {
        if (!field.compareAndSet(null, disposable)) {
            disposable.dispose();
            return false;
        }
        return true;
    }
}
