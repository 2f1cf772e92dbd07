package flow;

// Plain form of a library-internal type used by the library copies in providers.
/** A flow shared by all its subscribers; it starts when connected. */
public class MulticastFlow {
    public final EmitterFlow source;
    public boolean connected;

    public MulticastFlow(EmitterFlow source) {
        this.source = source;
    }

    public void connect() {
        connected = true;
    }
}
