/*
 * Holds the views of one favorite-store row; MyShopAdapter.onCreateViewHolder looks them up and
 * assigns these fields, and onBindViewHolder fills them for each store.
 */
package app.shop.adapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class FavoriteStoreViewHolder extends BaseViewHolder {

    public TextView nameView;
    public ImageView image;
    public ProgressBar progress;
    public CardView card;

    public FavoriteStoreViewHolder(View itemView) {
        super(itemView);
    }
}
