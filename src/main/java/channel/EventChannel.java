package channel;

import inapp.PayloadTransformer;

import transport.PayloadFormat;

// Plain form of a library-internal type used by the library copies in providers.
/** A named channel that sends events in one payload format. */
public class EventChannel {
    public final String name;
    public final PayloadFormat format;
    public final PayloadTransformer transformer;

    public EventChannel(String name, PayloadFormat format, PayloadTransformer transformer) {
        this.name = name;
        this.format = format;
        this.transformer = transformer;
    }
}
