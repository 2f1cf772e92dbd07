package app.transmit;

import java.io.IOException;

/**
 * Plain form of a call's transmitter for the dispatcher part of CallDispatcher: it keeps the
 * failure reported for the call.
 */
public final class CallTransmitter {
    public IOException failure;

    public void reportFailure(IOException e) {
        this.failure = e;
    }
}
