package campaign;

// Plain form of a library-internal type used by the library copies in providers.
/** Decides which messages are eligible for display. */
public class EligibleMessageManager {
}
