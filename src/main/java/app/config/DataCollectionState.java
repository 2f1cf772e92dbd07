package app.config;

// Plain form of a library-internal type used by the library copies in app.support.
/** Whether automatic data collection is enabled. */
public class DataCollectionState {
    public boolean enabled;
}
