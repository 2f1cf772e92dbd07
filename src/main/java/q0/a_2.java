package q0;

import android.graphics.Bitmap;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** A pool of reusable bitmaps. */
public interface a_2 {
    void g(Bitmap bitmap);
}
