/*
 * Receives the result of an image load and puts it into one ImageView, hiding the paired
 * ProgressBar once a bitmap arrives. MyShopAdapter creates one of these for each bound row and
 * passes that row's image and progress views, so each callback changes only the views it was built
 * with. A null bitmap changes neither view.
 */
package app.shop.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.image.BitmapCallback;

/**
 * Holds the two target views and a kind tag, all final, so one instance always reports into the
 * same row views.
 */
public final class BitmapLoadCallback implements BitmapCallback {

    public final ImageView imageView;
    public final ProgressBar progressBar;
    /**
     * Tag chosen by the creator; MyShopAdapter passes 0 for favorite-store images and 6 for news
     * thumbnails. Here it only picks a branch of the switch in onBitmap.
     */
    public final int kind;

    public BitmapLoadCallback(ImageView imageView, ProgressBar progressBar, int kind) {
        this.kind = kind;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    public final void onBitmap(Bitmap bitmap) {
        // Every branch, default included, runs the same two steps, so any kind value gives the
        // same result.
        switch (this.kind) {
            case 0: {
                // A failed load arrives as null and is skipped, so the view keeps whatever image
                // it had and the progress bar's visibility is not touched.
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 3: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 4: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 5: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 6: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 7: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            case 8: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                    this.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
