/*
 * Holds the views of one gift card row: the constructor only passes the row view to the base
 * holder, and GiftListAdapter fills the five public fields with findViewById afterwards.
 */
package app.gift.adapter;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class GiftCardViewHolder extends BaseViewHolder {

    public CardView card;

    public ConstraintLayout container;

    public ImageView image;

    public LinearLayout button;

    public ProgressBar progress;

    public GiftCardViewHolder(
            View view
    ) {
        super(view);
    }
}
