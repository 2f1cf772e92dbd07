package storage;

// Plain form of a library-internal type used by the library copies in providers.
/** The module of the message cache files. */
public class StorageModule {
}
