package flow;

import components.Delegate;

import stream.BufferMode;

// Plain form of a library-internal type used by the library copies in providers.
/** A flow whose values come from an emitter source. */
public class EmitterFlow {
    public final Delegate source;
    public final int kind;
    public final BufferMode mode;

    public EmitterFlow(Delegate source, int kind, BufferMode mode) {
        this.source = source;
        this.kind = kind;
        this.mode = mode;
    }

    public MulticastFlow share() {
        return new MulticastFlow(this);
    }
}
