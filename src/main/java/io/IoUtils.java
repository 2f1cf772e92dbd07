package io;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public final class IoUtils {
    private IoUtils() {
    }

    // Closes closeable, ignoring null and any exception but a RuntimeException.
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }
}
