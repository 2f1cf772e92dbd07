/*
 * Holds the widgets of one event row: the article row's set plus a subtitle. The constructor looks
 * nothing up, so the public, non-final fields stay null until they are filled in after
 * construction.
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
 * Favorite event row of ItemListAdapter; the adapter assigns the views.
 */
public final class EventViewHolder extends BaseViewHolder {
    public TextView title;
    public TextView subtitle;
    public ImageView image;
    public ProgressBar progressBar;
    public Button actionButton;
    public ConstraintLayout container;

    public EventViewHolder(View view) {
        super(view);
    }
}
