package video;

import android.graphics.Bitmap;

import pool.BitmapStore;

/**
 * Told when a decoder has read the image bounds and when it has decoded a bitmap.
 */
public interface BitmapSink {
    void onInit();

    void onBitmap(Bitmap bitmap, BitmapStore store);
}
