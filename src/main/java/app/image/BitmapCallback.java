/*
 * Receives a loaded Bitmap; ImageAsyncLoader calls onBitmap after setting the image on its view.
 */
package app.image;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmap(Bitmap bitmap);
}
