/*
 * Reports the two outcomes of an image load: onLoaded with the url and bitmap, or onError without
 * details.
 */
package app.image;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onError();

    void onLoaded(String url, Bitmap bitmap);
}
