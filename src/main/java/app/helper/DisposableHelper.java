package app.helper;

import java.util.concurrent.atomic.AtomicReference;

import app.disposable.DisposableItem;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** Helpers for a field that holds a disposable, with DISPOSED marking a disposed field. */
public final class DisposableHelper {
    public static final DisposableItem DISPOSED = new DisposableItem() {
        @Override
        public void dispose() {
        }
    };

    private DisposableHelper() {
    }

    public static boolean isDisposed(DisposableItem item) {
        return item == DISPOSED;
    }

    /**
     * Marks the field disposed and disposes what it held; true when this call did it.
     */
    public static boolean dispose(AtomicReference field) {
        Object current = field.get();
        if (current != DISPOSED) {
            current = field.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    ((DisposableItem) current).dispose();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the field once. When it was already disposed, the new item is disposed; when it was
     * already set, the new item is disposed and the error is reported.
     */
    public static boolean setOnce(AtomicReference field, DisposableItem item) {
        if (item == null) {
            throw new NullPointerException("d is null");
        }
        if (!field.compareAndSet(null, item)) {
            item.dispose();
            if (field.get() != DISPOSED) {
                format.DateFormatter.reportError(new IllegalStateException("Disposable already set!"));
            }
            return false;
        }
        return true;
    }
}
