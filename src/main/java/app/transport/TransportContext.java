/*
 * Pairs a backend name with a priority as a value; two contexts are equal exactly when both parts
 * match, and a null name is accepted because Objects.equals and Objects.hash handle null.
 */
package app.transport;

import java.util.Objects;

/**
 * Where an event is sent: the backend name and the priority (plain form).
 */
public final class TransportContext {
    public final String backendName;
    public final int priority;

    public TransportContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof TransportContext)) {
            return false;
        }
        TransportContext other = (TransportContext) obj;
        return priority == other.priority && Objects.equals(backendName, other.backendName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal contexts always give equal
        // hashes.
        return Objects.hash(backendName, priority);
    }

    @Override
    public String toString() {
        return "TransportContext(" + backendName + ", " + priority + ")";
    }
}
