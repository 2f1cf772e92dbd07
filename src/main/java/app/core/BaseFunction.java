package app.core;

// Plain form of a library-internal type used by the library copies in app.contract.
/** The base of the function contracts. */
public interface BaseFunction {
}
