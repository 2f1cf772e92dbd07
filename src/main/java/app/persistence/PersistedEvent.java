/*
 * Immutable value that pairs a stored event's numeric id with its transport context and payload.
 * Its equality, hash and text form are all based on those three fields.
 */
package app.persistence;

import app.transport.EventPayload;
import app.transport.TransportContext;

public final class PersistedEvent {

    public final long eventId;

    public final TransportContext transportContext;

    public final EventPayload event;

    public PersistedEvent(long id, TransportContext transportContext, EventPayload event) {
        this.eventId = id;
        this.transportContext = transportContext;
        this.event = event;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PersistedEvent)) {
            return false;
        }
        PersistedEvent persistedEvent = (PersistedEvent) obj;
        // Compares the same three fields that hashCode mixes, so equal instances hash alike.
        // transportContext and event must be non-null or this throws.
        if (this.eventId != persistedEvent.eventId || !this.transportContext.equals(persistedEvent.transportContext) || !this.event.equals(persistedEvent.event)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long id = this.eventId;
        // XORs the id's high and low 32-bit halves, then folds in each field with XOR and
        // multiplication by 1000003, where int arithmetic may wrap. For example, id 1 starts as (1
        // ^ 1000003) = 1000002, which is then multiplied by 1000003.
        return this.event.hashCode() ^ ((((((int) (id ^ (id >>> 32))) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003);
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.eventId + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
