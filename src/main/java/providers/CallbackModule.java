package providers;

// Plain form of a library-internal type used by the library copy app.di.AppComponent.
/** The callback module of the component graph. */
public class CallbackModule {
}
