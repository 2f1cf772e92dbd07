package hooks;

// Plain form of a library-internal type used by the library copies in providers.
/** The clock of the messaging start-up. */
public class StartupHook {
}
