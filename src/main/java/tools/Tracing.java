package tools;

/**
 * Trace section markers around a send (plain form; nothing is recorded).
 */
public final class Tracing {
    private Tracing() {
    }

    public static void begin() {
    }

    public static void end() {
    }
}
