package app.core;

// Plain form of a type bound in the library copy app.di.ComponentProvider.
/** A binding that the component graph supplies. */
public interface Cache {
}
