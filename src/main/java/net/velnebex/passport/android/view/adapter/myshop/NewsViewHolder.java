/*
 * Holds the views of a news row: its container, thumbnail, title, subtitle, date and loading
 * spinner. The constructor only hands the row view to the base holder, so every field stays null
 * until it is assigned from outside.
 */
package net.velnebex.passport.android.view.adapter.myshop;

import recycler.BaseViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class NewsViewHolder extends BaseViewHolder {

    /** レイアウト */
    public ConstraintLayout container;

    /** サムネイル画像 */
    public ImageView thumbnail;

    public TextView titleText;

    public TextView subtitleText;

    public TextView dateText;

    /** Loading */
    public ProgressBar loadingProgress;

    public NewsViewHolder(View itemView) {
        super(itemView);
    }

}
