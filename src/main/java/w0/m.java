package w0;

import android.graphics.Bitmap;

import java.io.IOException;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

// Plain form of a library-internal type used by a library copy in app.dispatch.DispatchCallback.
/** Callbacks of a bitmap decode. */
public interface m {
    void m();

    void i(Bitmap bitmap, BitmapPool pool) throws IOException;
}
