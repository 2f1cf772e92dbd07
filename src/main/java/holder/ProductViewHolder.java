/*
 * Holds the widgets of one product row: a name, an image with its spinner, label, note and date
 * texts, and an action button. The container is a LinearLayout rather than a ConstraintLayout.
 */
package holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * Favorite product row of ItemListAdapter; the adapter assigns the views.
 */
public final class ProductViewHolder extends BaseViewHolder {
    public TextView name;
    public ImageView image;
    public ProgressBar progressBar;
    public TextView labelText;
    public TextView noteText;
    public TextView dateText;
    public Button actionButton;
    public LinearLayout container;

    /**
     * Only passes the row view to BaseViewHolder, so every field starts null.
     */
    public ProductViewHolder(View view) {
        super(view);
    }
}
