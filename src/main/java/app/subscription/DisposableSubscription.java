package app.subscription;

import app.disposable.DisposableItem;

// Plain form of a library-internal type used by the library copies in app.disposable.
/** A subscription that can be disposed. */
public interface DisposableSubscription extends DisposableItem {
}
