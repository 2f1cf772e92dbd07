/*
 * Holds one subcategory tile's image, progress bar, name and clickable card; ShopMenuAdapter
 * assigns all four right after inflating the tile.
 */
package app.listing;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import recycler.BaseViewHolder;

public final class SubCategoryViewHolder extends BaseViewHolder {
    public ImageView imageView;
    public ProgressBar progressBar;
    public TextView nameView;
    public CardView cardView;

    public SubCategoryViewHolder(View view) {
        super(view);
    }
}
