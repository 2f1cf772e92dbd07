/*
 * Shows a loaded bitmap in its image view and hides the paired progress bar.
 */
package net.velnebex.passport.android.view.fragment.hamburger;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.image.BitmapCallback;

public final class ImageLoadListener implements BitmapCallback {
    public final ImageView imageView;
    public final ProgressBar progressBar;

    public ImageLoadListener(ImageView imageView0, ProgressBar progressBar0) {
        super();
        this.imageView = imageView0;
        this.progressBar = progressBar0;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        // A null bitmap changes nothing, so the progress bar stays visible and the old image
        // remains.
        if(bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
