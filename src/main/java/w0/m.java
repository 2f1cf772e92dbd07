package w0;

import android.graphics.Bitmap;

import java.io.IOException;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Callbacks of a bitmap decode. */
public interface m {
    void m();

    void i(Bitmap bitmap, q0.a_2 pool) throws IOException;
}
