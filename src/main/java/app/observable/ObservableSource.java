package app.observable;

// Plain form of a library-internal type used by the library copies in app.contract.
/** A source of observable values. */
public interface ObservableSource {
}
