package stream;

// Plain form of a library-internal type used by the library copies in providers.
/** How a flow keeps values that its subscribers have not taken yet. */
public enum BufferMode {
    BUFFER
}
