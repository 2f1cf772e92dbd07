package result;

import java.io.Serializable;

/**
 * Hears the result code of an install step, with optional data (a Throwable for codes 6-8).
 */
public interface ResultCallback {
    void onResultReceived(int code, Serializable data);
}
