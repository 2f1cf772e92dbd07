package app.disposable;

// Plain form of a library-internal type used by the library copy app.contract.ComposedHandler.
/** A source of disposable work. */
public interface DisposableSource {
}
