package app.contract;

// Plain form of a library-internal type used by the library copies in app.contract.
/** The base of the handler contracts. */
public interface BaseHandler {
}
