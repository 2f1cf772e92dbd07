package app.data;

// Plain form of a library-internal type used by the library copy app.di.AppComponent.
/** The data module of the component graph. */
public class DataModule {
}
