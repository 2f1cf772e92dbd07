package listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.image.BitmapCallback;

/**
 * Image callback of a list row (kinds 7 article, 8 event, 9 product): once the bitmap is shown,
 * the row's progress bar is hidden.
 */
public final class ImageLoadListener implements BitmapCallback {
    public final int kind;
    public final ImageView imageView;
    public final ProgressBar progressBar;

    public ImageLoadListener(ImageView imageView, ProgressBar progressBar, int kind) {
        this.kind = kind;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
