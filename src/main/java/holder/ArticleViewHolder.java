/*
 * Holds the widgets of one article row: a title, an image with its loading spinner, an action
 * button and the container, with no subtitle line.
 */
package holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import recycler.BaseViewHolder;

/**
 * Favorite article row of ItemListAdapter; the adapter assigns the views.
 */
public final class ArticleViewHolder extends BaseViewHolder {
    public TextView title;

    public ImageView image;
    public ProgressBar progressBar;
    public Button actionButton;
    public ConstraintLayout container;

    /**
     * Looks nothing up, so every field stays null until it is assigned.
     */
    public ArticleViewHolder(View view) {
        super(view);
    }
}
