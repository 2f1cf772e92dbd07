package app.http;

import app.messaging.CallDispatcher;
import app.transmit.CallTransmitter;

/**
 * Plain form of a dispatched call as the dispatcher part of CallDispatcher (kind 1, a copy of an
 * HTTP client's call dispatcher) reads it: the client whose dispatcher finishes the call, and the
 * transmitter that hears failures. The app's own requests use okhttp3.Call.
 */
public final class HttpCall {
    public final Client client;
    public final CallTransmitter transmitter;

    public HttpCall(Client client, CallTransmitter transmitter) {
        this.client = client;
        this.transmitter = transmitter;
    }

    public static final class Client {
        public final CallDispatcher dispatcher;

        public Client(CallDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }
    }
}
