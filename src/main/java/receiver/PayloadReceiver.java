/*
 * Single-method callback through which payloads are handed over.
 */
package receiver;

import payload.Payload;

/**
 * Takes payloads.
 */
public interface PayloadReceiver {
    void receive(Payload payload);
}
