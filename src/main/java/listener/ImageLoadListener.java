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
public final class ImageLoadListener implements BitmapCallback, app.image.ImageLoadListener {
    public final int kind;
    public final ImageView imageView;
    public final ProgressBar progressBar;

    /**
     * Kind 26: listener of the default user icon download (SplashCallback); the loader stores the
     * icon, nothing is shown.
     */
    public ImageLoadListener(int kind) {
        this(null, null, kind);
    }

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

    @Override
    public void onError() {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaded(String url, Bitmap bitmap) {
        onBitmap(bitmap);
    }
}
