package transportimpl;

import channel.EventChannel;

import inapp.PayloadTransformer;

import transport.PayloadFormat;
import transport.TransportSource;

// Plain form of a library-internal type used by the library copies in providers.
/** Opens event channels. */
public class DefaultTransportSource implements TransportSource {
    public EventChannel openChannel(String name, PayloadFormat format, PayloadTransformer transformer) {
        return new EventChannel(name, format, transformer);
    }
}
