package w0;

import android.graphics.Bitmap;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A bitmap resource and the pool it goes back to. */
public class c_2 {
    public final Bitmap a;
    public final q0.a_2 b;

    public c_2(Bitmap a, q0.a_2 b) {
        this.a = a;
        this.b = b;
    }
}
