package creator;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

/**
 * Object creator that fails with its message when an instance is asked for (a constructor that
 * could not be made accessible).
 */
public final class ErrorCreator implements ObjectConstructor {
    public final String message;
    public final int kind;

    public ErrorCreator(String message, int kind) {
        this.message = message;
        this.kind = kind;
    }

    @Override
    public Object construct() {
        throw new JsonIOException(this.message);
    }
}
