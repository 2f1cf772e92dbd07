/*
 * Holds an event's name and bytes as a value; equality and hashing compare the array by content,
 * so two payloads with equal bytes in different arrays match.
 */
package app.transport;

import java.util.Arrays;
import java.util.Objects;

/**
 * One event to send: its name and encoded bytes (plain form).
 */
public final class EventPayload {
    public final String name;
    public final byte[] bytes;

    public EventPayload(String name, byte[] bytes) {
        this.name = name;
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EventPayload)) {
            return false;
        }
        EventPayload other = (EventPayload) obj;
        // Arrays.equals compares element by element and accepts null arrays, where plain equals on
        // arrays would compare identity.
        return Objects.equals(name, other.name) && Arrays.equals(bytes, other.bytes);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name) * 31 + Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        // The bytes are left out of the text.
        return "EventPayload{name=" + name + "}";
    }
}
