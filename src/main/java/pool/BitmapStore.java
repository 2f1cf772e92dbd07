package pool;

import android.graphics.Bitmap;

/**
 * Hands out bitmaps and takes them back.
 */
public interface BitmapStore {
    Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

    Bitmap obtainBitmapExact(int width, int height, Bitmap.Config config);

    void recycleBitmap(Bitmap bitmap);

    void onLevel(int level);
}
