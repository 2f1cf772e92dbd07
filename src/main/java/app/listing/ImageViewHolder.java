/*
 * Holds one image row's image and progress bar, which ShoppingContentAdapter assigns after
 * inflating the row.
 */
package app.listing;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import recycler.BaseViewHolder;

public final class ImageViewHolder extends BaseViewHolder {
    public ImageView imageView;
    public ProgressBar progressBar;

    public ImageViewHolder(View view) {
        super(view);
    }
}
